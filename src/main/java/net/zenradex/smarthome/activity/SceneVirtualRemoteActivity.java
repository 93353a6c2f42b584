/*
 * Edits how many times one device (optionally one of its ways) is triggered in the scene held by
 * SceneEditActivity.scene, and the delay before each send. onCreate binds the views, finds the
 * matching DeviceSettingVO in the scene's setting list or builds a new one, and calls initView to
 * restore the count bar and up to ten delay bars from that setting. Moving the count bar shows
 * that many delay rows. Save writes the count and a "#"-joined delay string back and adds the
 * setting if it is not yet listed; Cancel removes it. Both return the device and way ids through
 * finishMe.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;

public class SceneVirtualRemoteActivity extends BaseActivity {

    private Device device;
    private DeviceSettingVO set;
    private String wayId;
    /**
     * Assigned by ButterKnife; its progress is both the repeat count and the number of visible
     * delay rows.
     */
    SeekBar sendCountBar;
    TextView bar_count_num;
    /**
     * Index i holds the delay row for send i+1; these three arrays are filled in initView.
     */
    SeekBar[] delaySeekBars = new SeekBar[10];
    TextView[] delayLabels = new TextView[10];
    LinearLayout[] layouts = new LinearLayout[10];

    /**
     * Used as the title and as the way name of a newly created setting.
     */
    private String deviceName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_vremote);
        // Must run before initView, which reads sendCountBar and bar_count_num set by the binding.
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        wayId = getIntent().getStringExtra("wayId");

        TextView titleName = (TextView) this.findViewById(R.id.titleName);
        getIntent().getStringExtra("name");
        deviceName=getIntent().getStringExtra("deviceName");
        titleName.setText(deviceName+"");

        // With no scene being edited there is nowhere to store a setting, so only the title is set
        // and no listeners are attached.
        if (SceneEditActivity.scene == null)
            return;
        SceneEditActivity.scene.getScene().getSceneSettingList();

        set = findSetting();
        // No matching setting yet: build one for this device, taking the way from the wayId extra
        // or else the device's first way.
        if (set == null) {
            set = new DeviceSettingVO();
            set.setDeviceId(device.getId());
            set.setWayName(deviceName);
            if (this.wayId != null) {
                set.setWayId(this.wayId);
            } else if (device != null && device.getDeviceWayList().size() > 0) {
                set.setWayId(device.getDeviceWayList().get(0).getId());
            }
        }
        // The listener on the count bar is attached only after this call, so the setProgress
        // inside initView does not run the row-visibility code.
        initView(set.getRepeatCount());

        // 发送次数seekBar
        sendCountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // Rows before the progress are shown and the rest hidden; progress 3 shows the
                // first three rows and hides seven.
                bar_count_num.setText("" + seekBar.getProgress());
                for (int i=0;i<10;i++){
                    if (i<seekBar.getProgress()){
                        layouts[i].setVisibility(View.VISIBLE);
                    }else{
                        layouts[i].setVisibility(View.GONE);
                    }
                }

            }
        });



        Button backBtn = (Button) findViewById(R.id.back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        Button btnCancel = (Button) this.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes this setting out of the scene list, so an existing setting for this device
                // is deleted rather than left unchanged.
                if (set != null)
                    SceneEditActivity.scene.getScene().getSceneSettingList().remove(set);
                finishMe();
            }
        });

        Button btnSave = (Button) this.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delay string is rebuilt from empty, appending one value per visible row with
                // "#" between; count 3 with bars at 1, 2, 2 gives "1#2#2", and count 0 leaves "".
                set.setIr485Delay("");
                set.setRepeatCount(sendCountBar.getProgress());
                //数量是1的情况下，set.setIr485Delay(""+value);delay从sendCountBar.getProgress()取
                // 比如sendcount=3，delay：1#2#2
                for (int i=0;i<sendCountBar.getProgress();i++){
                    if ("".equals(set.getIr485Delay())){
                        set.setIr485Delay(delaySeekBars[i].getProgress()+"");
                    }else{
                        set.setIr485Delay(set.getIr485Delay()+"#"+delaySeekBars[i].getProgress());
                    }
                }
                // Only adds when no matching entry exists, so an existing setting edited in place
                // is not listed twice.
                if (findSetting() == null)
                    SceneEditActivity.scene.getScene().getSceneSettingList().add(set);
                finishMe();
            }
        });



    }
    /**
     * Requires set to be assigned and the bound views present.
     */
    private void initView(int dsetCount){
        sendCountBar.setProgress(dsetCount);
        bar_count_num.setText(""+dsetCount);
        //取得布局条目
        layouts[0]=(LinearLayout) this.findViewById(R.id.layout_first);
        layouts[1]=(LinearLayout) this.findViewById(R.id.layout_sencond);
        layouts[2]=(LinearLayout) this.findViewById(R.id.layout_third);
        layouts[3]=(LinearLayout) this.findViewById(R.id.layout_fourth);
        layouts[4]=(LinearLayout) this.findViewById(R.id.layout_fifth);
        layouts[5]=(LinearLayout) this.findViewById(R.id.layout_sixth);
        layouts[6]=(LinearLayout) this.findViewById(R.id.layout_seventh);
        layouts[7]=(LinearLayout) this.findViewById(R.id.layout_eighth);
        layouts[8]=(LinearLayout) this.findViewById(R.id.layout_ninth);
        layouts[9]=(LinearLayout) this.findViewById(R.id.layout_tenth);
        // Hides rows at index count and above, so count 2 leaves rows 0 and 1 visible.
        for (int i=0;i<10;i++){
            if (i>=dsetCount){
                layouts[i].setVisibility(View.GONE);
            }
        }

        //取得delay的seekBar和label
        delaySeekBars[0]=(SeekBar) this.findViewById(R.id.bar_first);
        delaySeekBars[1]=(SeekBar) this.findViewById(R.id.bar_second_n);
        delaySeekBars[2]=(SeekBar) this.findViewById(R.id.bar_third);
        delaySeekBars[3]=(SeekBar) this.findViewById(R.id.bar_fourth);
        delaySeekBars[4]=(SeekBar) this.findViewById(R.id.bar_fifth);
        delaySeekBars[5]=(SeekBar) this.findViewById(R.id.bar_sixth);
        delaySeekBars[6]=(SeekBar) this.findViewById(R.id.bar_seventh);
        delaySeekBars[7]=(SeekBar) this.findViewById(R.id.bar_eighth);
        delaySeekBars[8]=(SeekBar) this.findViewById(R.id.bar_ninth);
        delaySeekBars[9]=(SeekBar) this.findViewById(R.id.bar_tenth);

        delayLabels[0]=(TextView)this.findViewById(R.id.bar_first_count_num);
        delayLabels[1]=(TextView)this.findViewById(R.id.bar_second_n_count_num);
        delayLabels[2]=(TextView)this.findViewById(R.id.bar_third_count_num);
        delayLabels[3]=(TextView)this.findViewById(R.id.bar_fourth_count_num);
        delayLabels[4]=(TextView)this.findViewById(R.id.bar_fifth_count_num);
        delayLabels[5]=(TextView)this.findViewById(R.id.bar_sixth_count_num);
        delayLabels[6]=(TextView)this.findViewById(R.id.bar_seventh_count_num);
        delayLabels[7]=(TextView)this.findViewById(R.id.bar_eighth_count_num);
        delayLabels[8]=(TextView)this.findViewById(R.id.bar_ninth_count_num);
        delayLabels[9]=(TextView)this.findViewById(R.id.bar_tenth_count_num);

        //给delay的seekBar设置监听，同步显示数值
        for (int i=0;i<delaySeekBars.length;i++){
            // Effectively final copy of the index for the anonymous listener to capture.
            final int finalJ = i;
            delaySeekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {
                    delayLabels[finalJ].setText(""+seekBar.getProgress());
                }
            });
        }

        //延时以"#"分隔保存，逐个还原到seekBar和label
        String delays = set.getIr485Delay();
        // "5#3" splits to ["5","3"], restoring the first two bars; an empty string splits to a
        // single empty entry.
        String[] delay = delays.split("#");

        for (int i=0;i<10;i++){
            if (i<delay.length){

                try {
                    // An entry that is not a number sets the bar to 1 instead.
                    int valuesss= Integer.parseInt(delay[i]);
                    delaySeekBars[i].setProgress(valuesss);
                } catch (Exception e) {
                    delaySeekBars[i].setProgress(1);
                }
                // The label is then set from the raw entry, or "0" when empty, replacing what the
                // listener wrote.
                delayLabels[i].setText(TextUtils.isEmpty(delay[i])?"0":delay[i]);

            }else{
                // Rows with no stored delay keep their bar as laid out and show "0".
                delayLabels[i].setText("0");

            }
        }

    }

    /**
     * Matches on device id; with no wayId the first setting for the device wins, otherwise the way
     * id must match too. Returns null when nothing matches.
     */
    private DeviceSettingVO findSetting() {
        for (DeviceSettingVO vo : SceneEditActivity.scene.getScene().getSceneSettingList()) {
            if (device.getId().equals(vo.getDeviceId())) {
                if (wayId == null){
                    return vo;
                }else if (wayId.equals(vo.getWayId()))
                    return vo;
            }
        }
        return null;
    }

    /**
     * Reports which device and way (wayId may be null) were edited so the caller can refresh.
     */
    void finishMe() {
        Intent data = new Intent();
        data.putExtra("deviceId", device.getId());
        data.putExtra("wayId", wayId);
        this.setResult(RESULT_OK, data);
        finish();
    }
}
