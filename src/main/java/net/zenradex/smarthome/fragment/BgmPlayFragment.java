/*
 * Shows and controls a background-music player device. The Device argument supplies the id used by
 * every command and the first BgMusic state, and a polling loop refreshes that state every three
 * seconds while the fragment is resumed. onResume starts the loop through getData and onPause
 * stops it. Each poll reply replaces bgMusic and redraws the screen through inflateData. Taps on
 * tracks, seek bars and buttons send commands through the shared mNetListener, and one progress
 * dialog covers the first load and each pending command.
 */
package net.zenradex.smarthome.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenradex.smarthome.base.recyclerview.ViewHolder;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.BgMusic;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.ResultMsg;

public class BgmPlayFragment extends Fragment {
    ImageView ivSetting;
    TextView tvName;
    RecyclerView recyclerViewName;
    TextView tvStart;
    SeekBar seekBar;
    TextView tvEnd;
    ImageView ivLeft;
    ImageView ivPlay;
    ImageView ivRight;
    SeekBar seekBarVolume;
    ImageView ivMode;
    TextView tvOfflineTips;

    /**
     * Created on first use and reused after that. It cannot be cancelled by the user, so it stays
     * up until a reply path calls dismissProgressDialog.
     */
    private ProgressDialog pd;
    public void showProgressDialog(){
        if(pd==null){
            pd = new ProgressDialog(getContext());
            pd.setMessage(getString(R.string.loadingText));
            pd.setCancelable(false);
        }
        pd.show();

    }
    public void dismissProgressDialog(){
        if(pd!=null){
            pd.dismiss();
        }
    }

    private Device device;
    private BgMusic bgMusic;
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a Device stored under "data" whose BgMusic is non-null, because onViewCreated
        // reads the track list from it before any poll has answered.
        device = (Device) getArguments().getSerializable("data");
        bgMusic=device.getBgMusic();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgm, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Backing list of the track adapter. inflateData clears and refills this same instance, so the
     * adapter, which was given this list, sees the new tracks after notifyDataSetChanged.
     */
    private List<String> strings = new ArrayList<>();
    private boolean isOffline = false;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerViewName.setLayoutManager(new LinearLayoutManager(getContext()));
        strings.addAll(bgMusic.getMusics());
        recyclerViewName.setAdapter(new BaseRecyclerViewAdapter<String>(R.layout.view_musit_text,getContext(),strings) {
            @Override
            public void convert(ViewHolder holder, final int position, String data) {
                // The row matching bgMusic's current position is painted blue. The field is read
                // at bind time, so a poll that replaces bgMusic recolours the rows on the next
                // notify.
                holder.setText(android.R.id.text1,parseName(data));
                if(position==bgMusic.getPosition()){
                    holder.setTextColor(android.R.id.text1, Color.BLUE);
                }else{
                    holder.setTextColor(android.R.id.text1,getResources().getColor(R.color.darkgreen));
                }
                holder.setOnClickListener(android.R.id.text1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isOffline){
                            return;
                        }
                        showProgressDialog();
                        // The bound adapter position is sent as the track index, which lines up
                        // with the device because the list is copied from bgMusic.getMusics() in
                        // the same order.
                        NetManager.getInstance().getBgmApi().playByPosition(device.getId(),position,mNetListener);
                    }
                });

            }
        });

        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is sent only when the finger lifts, so one drag produces one request
                // rather than one per progress step.
                NetManager.getInstance().getBgmApi().setVolume(device.getId(),seekBar.getProgress(),mNetListener);
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek position goes out in the same units as getProgress and getDuration,
                // since those values set this bar's progress and max.
                NetManager.getInstance().getBgmApi().setPosition(device.getId(),seekBar.getProgress(),mNetListener);

            }
        });

        // Covers the first load. The first poll reply dismisses it, whether it succeeds or fails.
        showProgressDialog();

    }



    private String parseName(String data) {
        try {
            // Keeps the last path segment and cuts it at the first dot, e.g. "music/a/song.mp3"
            // gives "song". Any exception returns the input unchanged.
            String[] strings = data.split("/");
            return strings[strings.length-1].split("\\.")[0];

        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    public void getData(){
        // Shutting down the previous executor keeps a single polling loop alive when getData is
        // called again from onResume or mNetListener.
        if(scheduledExecutorService!=null){
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newScheduledThreadPool(5);
        // The first poll runs at once. Each later poll starts three seconds after the previous run
        // returns.
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if(device!=null){
                    NetManager.getInstance().getBgmApi().getBgmDeviceInfo(device.getId(),new OnNetListener(){
                        @Override
                        public void onSuccess(String data) {
                            // Replies can arrive after the fragment has left its activity, and
                            // they are dropped so that no view is touched.
                            if (getActivity()==null||isDetached()) {
                                return;
                            }
                            dismissProgressDialog();
                            ResultMsg resultMsg = new Gson().fromJson(data, ResultMsg.class);
                            // A reply that parses with a non-null status is a status message, not
                            // player state, so the display is left as it is.
                            if (resultMsg != null&&resultMsg.getStatus() != null) {
                                return;
                            }
                            // The player state is replaced as a whole, so next, previous and the
                            // row highlight all read the polled position.
                            bgMusic = new Gson().fromJson(data, BgMusic.class);
                            inflateData();
                        }

                        @Override
                        public void onFailure(int code) {
                            if (getActivity()==null||isDetached()) {
                                return;
                            }
                            dismissProgressDialog();
                            disableUi();
                        }
                    });


                }
            }
        },0,3, TimeUnit.SECONDS);

    }

    private void disableUi(){

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the fragment is not in the foreground. onResume builds a new
        // executor.
        if(scheduledExecutorService!=null){
            scheduledExecutorService.shutdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void inflateData(){
        dismissProgressDialog();
        // Duration becomes the bar's max so that progress maps onto it. generatePlayTime also
        // formats both values and treats them as milliseconds.
        seekBar.setMax(bgMusic.getDuration());
        seekBar.setProgress(bgMusic.getProgress());
        try {
            // Drops everything from the first dot, e.g. "song.mp3" shows "song". If the name is
            // null or the split yields no pieces, the raw name is shown instead.
            String[] split = bgMusic.getPlayingName().split("\\.");
            tvName.setText(split[0]);
        } catch (Exception e) {
            tvName.setText(bgMusic.getPlayingName());
            e.printStackTrace();
        }
        tvStart.setText(generatePlayTime(bgMusic.getProgress()));
        tvEnd.setText(generatePlayTime(bgMusic.getDuration()));
        seekBarVolume.setProgress(bgMusic.getVolume());
        strings.clear();
        strings.addAll(bgMusic.getMusics());
        recyclerViewName.getAdapter().notifyDataSetChanged();
        // State 1 shows icon_pause, matching onViewClicked, where state 1 sends a pause request.
        ivPlay.setImageResource(bgMusic.getState()==1?R.mipmap.icon_pause:R.mipmap.icon_play);
        // Modes 0, 1 and 2 pick icon_order_play, icon_one_loop and icon_random_play. Any other
        // value leaves the icon as it was.
        switch (bgMusic.getMode()){
            case 0:
                ivMode.setImageResource(R.mipmap.icon_order_play);break;
            case 1:
                ivMode.setImageResource(R.mipmap.icon_one_loop);break;
            case 2:
                ivMode.setImageResource(R.mipmap.icon_random_play);break;
        }


    }



    /**
     * Shared handler for command replies. Status "1" restarts polling for an immediate refresh
     * while the fragment is resumed,
     * "-2" calls disableUi, and any other status only closes the dialog.
     */
    private OnNetListener mNetListener = new OnNetListener() {
        @Override
        public void onSuccess(String data) {
            if(getActivity()==null||isDetached()){return;}
            dismissProgressDialog();
            ResultMsg resultMsg = new Gson().fromJson(data , ResultMsg.class);
            if(resultMsg==null){return;}
            // A paused fragment polls again from onResume.
            if("1".equals(resultMsg.getStatus()) && isResumed()){
                getData();
            }else if("-2".equals(resultMsg.getStatus())){
                disableUi();
            }
        }

        @Override
        public void onFailure(int code) {
            if(getActivity()==null||isDetached()){return;}
            // A failed command only closes the dialog and leaves the display to the polling loop.
            dismissProgressDialog();

        }
    };


    /**
     * 获得播放时间
     *
     * @param playTime milliseconds
     * @return [00:00], or [00:00:00] from one hour on
     */
    public static String generatePlayTime(long playTime) {
        // Whole seconds are split into hours, minutes and seconds. For example, 3,725,000 ms gives
        // 3725 s, hour 1, minute 2, second 5 and "01:02:05", while 65,000 ms gives "01:05".
        int s = (int) (playTime / 1000);
        int second = s % 60;
        int minute = (s / 60) % 60;
        int hour = s / 3600;
        if (hour > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);

        } else {
            return String.format(Locale.US, "%02d:%02d", minute, second);

        }

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Modes cycle from 0 to 1 to 2 and back to 0. Any value other than 0 or 1 sends 0.
            case R.id.iv_mode:
                showProgressDialog();
                int mode = 1;
                switch (bgMusic.getMode()) {
                    case 0:
                        mode = 1;
                        break;
                    case 1:
                        mode = 2;
                        break;
                    default:
                        mode = 0;
                        break;
                }
                NetManager.getInstance().getBgmApi().setModel(device.getId(), mode, mNetListener);
                break;
            case R.id.iv_right:
                // Next is only requested before the last track. For example, with five tracks,
                // positions 0 to 3 send it, while position 4 does nothing and shows no dialog.
                if (bgMusic.getPosition() < bgMusic.getMusics().size() - 1){
                    showProgressDialog();
                    NetManager.getInstance().getBgmApi().next(device.getId(),mNetListener);
                }
                break;
            case R.id.iv_left:
                // Previous is only requested after the first track, so position 0 sends nothing.
                if(bgMusic.getPosition()>0){
                    showProgressDialog();
                    NetManager.getInstance().getBgmApi().previous(device.getId(),mNetListener);
                }
                break;
            case R.id.iv_play:
                showProgressDialog();
                if (bgMusic.getState() == 1) {
                    NetManager.getInstance().getBgmApi().paused(device.getId(),mNetListener);
                } else {
                    NetManager.getInstance().getBgmApi().play(device.getId(),mNetListener);
                }
                break;
        }
    }
}
