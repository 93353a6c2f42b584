/*
 * Remote-control screen for an air conditioner, driven by an AirRemote passed in the arguments.
 * onCreate turns the remote's mode names into parallel arrays and, for thermostat or virtual
 * remotes, finds the indexes of the current mode, temperature and wind. onCreateView inflates or
 * reuses a cached view and wires the power box. updateRemote, run from onStart and onResume,
 * redraws mode, temperature and wind from those indexes, and click steps the indexes on button
 * taps. execRemote sends a key through NetManager, adding separate mode, temperature and wind
 * values for thermostat devices.
 */
package net.zenradex.smarthome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.AirMode;
import net.zenradex.smarthome.bean.AirRemote;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.vo.DeviceType;

public class AirConditionFragment extends AirConditionBaseFragment {

    CheckBox checked_on_off;
    ImageView iv_mode;
    TextView tv_mode;

    TextView tv_disply_temp_num;
    ImageView iv_disply_wind;

    Button ib_air_plug_send;

    private WeakReference<View> mRootView = null;

    private AirRemote mRemote;
    /**
     * Mode names from the remote, in the same order as airModes; modeIndex points into both.
     */
    private  String[] modes;

    /**
     * Icon and label per mode; a name other than the four handled in onCreate leaves a null slot,
     * which updateRemote skips.
     */
    private AirMode[] airModes;

    /**
     * Positions in the mode list, in the temperature list for mMode, and in the wind list for
     * mMode plus mTemp.
     */
    private int modeIndex=0;
    private int tempIndex=0;
    private int windIndex=0;

    private int mWind=0;

    private String mMode;

    private String mTemp;

    /**
     * Mode seen at the last mode press; starting empty makes the first press always redraw.
     */
    private String lastMode;

    public static AirConditionFragment newInstance(AirRemote remote) {
        AirConditionFragment f = new AirConditionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("remote", remote);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            mRemote = (AirRemote) getArguments().getSerializable("remote");
        else
            mRemote = new AirRemote();

        airModes=new AirMode[mRemote.getAirModes().size()];
        modes=new String[mRemote.getAirModes().size()];
        mRemote.getAirModes().toArray(modes);
        for(int i=0;i<modes.length;i++){
            String mode=modes[i];
            if(mode.equals("COOL")){
                airModes[i] = new AirMode(R.drawable.mode_cool, getString(R.string.mode_cool));
            }else if(mode.equals("WARM")){
                airModes[i] = new AirMode(R.drawable.mode_warm, getString(R.string.mode_warm));
            }else if(mode.equals("DEHUMIDIFICATION")){
                airModes[i] = new AirMode(R.drawable.mode_dry, getString(R.string.mode_dehumidification));
            }else if(mode.equals("VENTILATE")){
                airModes[i] = new AirMode(R.drawable.mode_fan, getString(R.string.mode_ventilate));
            }
        }
        if(modes.length>0)
            mMode=modes[0];

            // Thermostat and virtual remotes restore their current selection; other remotes start
            // on the first mode with index 0 for temperature and wind.
            if (DeviceType.THERMOSTAT_FRESH_AIR.equals(mRemote.getDeviceType()) || DeviceType.VIRTUAL_AIR_REMOTE.equals(mRemote.getDeviceType())){
                mMode=mRemote.getCurrentSelectedAirMode();
                mTemp=mRemote.getCurrentSelectedTemperature();
                mWind=Integer.parseInt(mRemote.getCurrentSelectedWind());
                for (int i=0;i<modes.length;i++){
                    if(modes[i].equals(mMode)){
                        modeIndex=i;
                        break;
                    }
                }
                // Temperatures are keyed by mode name; a missing list is treated as empty, which
                // leaves tempIndex at 0.
                List<String> tempList=mRemote.getmTempDatasMap().get(mMode);
                if(tempList==null) tempList=new ArrayList<>();
                for(int i=0;i<tempList.size();i++){
                    if(tempList.get(i).equals(mTemp)){
                        tempIndex=i;
                        break;
                    }
                }
                List<String> windList;
                // Wind levels are keyed by mode and temperature joined, e.g. "COOL" and "26" give
                // "COOL26", and are compared as strings against mWind.
                windList=mRemote.getmWindDatasMap().get(mMode+mTemp);
                if(windList==null) windList=new ArrayList<>();
                for(int i=0;i<windList.size();i++){
                    if(windList.get(i).equals(""+mWind)){
                        windIndex=i;
                        break;
                    }
                }
            }
        lastMode = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = mRootView == null ? null : mRootView.get();

        // 缓存中不存在，重新加载布局
        if (contentView == null) {
            // 加载内容布局
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_aircondition,
                    null, false);
            mRootView = new WeakReference<>(contentView);
            ButterKnife.bind(this, contentView);
            checked_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Only a user press acts: the box is set back to its previous state and the
                    // OFF key is sent. The box then keeps showing mRemote.isOn() until
                    // onPageChangerListener or updateRemote sets it again.
                    if (buttonView.isPressed()) {
                        checked_on_off.setChecked(!isChecked);
                        execRemote("OFF");
                    }
                }
            });
        } else {
            // 将View从其父组件移除（防止重用时产生FC crash）
            ViewParent parent = contentView.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }
        }

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateRemote();
    }

    @Override
    public void onStart() {
        super.onStart();

        updateRemote();
    }

    @Override
    public void onPageChangerListener(AirRemote remote) {
        // Only the on flag is copied from the new remote; mode, temperature and wind stay as they
        // are.
        mRemote.setOn(remote.isOn());
        checked_on_off.setChecked(mRemote.isOn());
    }

    public void click(View view) {

        switch (view.getId()) {
            case R.id.ib_air_plug_model:
                if(modes.length==0)return;
                // Cycles through the modes and wraps: with three modes, index 2 goes back to 0.
                if(modeIndex<modes.length-1)
                    modeIndex++;
                else
                    modeIndex=0;
                mMode=modes[modeIndex];
                // Redraws only when the mode differs from the one at the previous press, so with a
                // single mode only the first press redraws.
                if (!lastMode.equals(mMode))
                {
                    updateRemote();
                }
                lastMode = mMode;
                break;
            case R.id.ib_air_plug_wind:
                if(mRemote==null) return;
                List<String> WindList=mRemote.getmWindDatasMap().get(mMode+mTemp);
                if(WindList==null||WindList.size()==0)return;
                // Steps through the wind levels for the current mode and temperature, wrapping to
                // the first.
                if(windIndex<WindList.size()-1)
                    windIndex++;
                else
                    windIndex=0;
                mWind=Integer.parseInt(mRemote.getmWindDatasMap().get(mMode+mTemp).get(windIndex));

                // The wind value doubles as the image level that selects the wind icon.
                iv_disply_wind.setImageLevel(mWind);
                break;
            case R.id.ib_temp_add:
                if(mRemote==null) return;
                List<String> temList=mRemote.getmTempDatasMap().get(mMode);
                if(temList==null||temList.size()==0)return;
                // Temperature stops at the end of the list instead of wrapping; at the end, the
                // break skips the wind update.
                if(tempIndex<temList.size()-1)
                {
                    tempIndex++;
                    mTemp = temList.get(tempIndex);
                    tv_disply_temp_num.setText(mTemp);
                }
                else
                    break;
                // Keeps windIndex if the new temperature's wind list is long enough, otherwise
                // takes its first entry; with no list the wind falls back to 1.
                if(mRemote.getmWindDatasMap().get(mMode+mTemp)==null||mRemote.getmWindDatasMap().get(mMode+mTemp).size()==0)
                    mWind=1;
                else
                {
                    List<String> windList=mRemote.getmWindDatasMap().get(mMode+mTemp);
                    if(windList.size()>windIndex)
                        mWind=Integer.parseInt(windList.get(windIndex));
                    else
                        mWind=Integer.parseInt(windList.get(0));
                }
                iv_disply_wind.setImageLevel(mWind);
                break;
            case R.id.ib_temp_cut:
                if(mRemote==null) return;
                List<String> temList2=mRemote.getmTempDatasMap().get(mMode);
                if(temList2==null||temList2.size()==0)return;
                if(tempIndex>0)
                {
                    tempIndex--;
                    mTemp = temList2.get(tempIndex);
                    tv_disply_temp_num.setText(mTemp);
                }
                else
                    break;
                // Same as raising the temperature, except that the fallback wind without a list is
                // 0.
                if(mRemote.getmWindDatasMap().get(mMode+mTemp)==null||mRemote.getmWindDatasMap().get(mMode+mTemp).size()==0)
                    mWind=0;
                else
                {
                    List<String> windList=mRemote.getmWindDatasMap().get(mMode+mTemp);
                    if(windList.size()>windIndex)
                        mWind=Integer.parseInt(windList.get(windIndex));
                    else
                        mWind=Integer.parseInt(windList.get(0));
                }
                iv_disply_wind.setImageLevel(mWind);
                break;
            case R.id.ib_air_plug_send:
                // The key joins wind, mode and temperature; wind 2, mode COOL and temperature 26
                // give AIR_VOLUME2_COOL_26.
                String key = "AIR_VOLUME"+mWind+"_"+mMode+"_"+mTemp;
                if (!key.equals("")) execRemote(key);
                break;
        }
    }

    private void updateRemote() {
        if(mRemote==null) return;

        // The mode icon and label change only for a mode that has an AirMode entry.
        if (modeIndex <= airModes.length-1 && airModes[modeIndex] != null) updateMode(airModes[modeIndex]);

        checked_on_off.setChecked(mRemote.isOn());

        // With no temperatures for the mode, the send button is disabled and the temperature shows
        // "--".
        if(mRemote.getmTempDatasMap().get(mMode)==null||mRemote.getmTempDatasMap().get(mMode).size()==0)
        {
            mWind=1;
            ib_air_plug_send.setEnabled(false);
            tv_disply_temp_num.setText("--");
            iv_disply_wind.setImageLevel(mWind);
        }
        else
        {
            ib_air_plug_send.setEnabled(true);
            // tempIndex wraps to 0 when the new mode has fewer temperatures, and windIndex below
            // is clamped to the last wind level.
            if(tempIndex>=mRemote.getmTempDatasMap().get(mMode).size())
                tempIndex=0;
            mTemp=mRemote.getmTempDatasMap().get(mMode).get(tempIndex);
            tv_disply_temp_num.setText(mTemp);
            if(mRemote.getmWindDatasMap().get(mMode+mTemp)==null||mRemote.getmWindDatasMap().get(mMode+mTemp).size()==0)
                mWind=1;
            else
            {
                List<String> windList=mRemote.getmWindDatasMap().get(mMode+mTemp);
                if(windIndex>windList.size()-1)
                    windIndex=windList.size()-1;
                mWind=Integer.parseInt(windList.get(windIndex));
            }
            iv_disply_wind.setImageLevel(mWind);
        }
    }

    private void updateMode(AirMode mode) {
        if(modes.length>0)
        {
            iv_mode.setImageResource(mode.getIcon());
            tv_mode.setText(mode.getName());
        }
    }

    private void execRemote(String key) {
        String devId = mRemote.getDevice().getId();
        // No command is sent without a device id.
        if (devId.equals("")) return;

        Map<String, String> params = new HashMap<>();
        params.put("key", key);

        // Only thermostat/fresh-air devices get mode, temperature and wind as separate parameters.
        // The temperature is re-read from the list at tempIndex when the mode has one.
        if (DeviceType.THERMOSTAT_FRESH_AIR.equals(mRemote.getDeviceType())){
            params.put("mode", mMode);
            List<String> tempList=mRemote.getmTempDatasMap().get(mMode);
            // mTemp is refreshed from tempIndex only when the index falls inside the mode's list.
            if (tempList!=null && tempIndex<tempList.size()) mTemp=tempList.get(tempIndex);
            params.put("temp", mTemp);
            params.put("wind", ""+mWind);
        }
        NetManager.getInstance().remoteCmd(devId, params, null);
    }
}
