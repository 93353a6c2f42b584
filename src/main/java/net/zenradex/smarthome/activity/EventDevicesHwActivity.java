/*
 * Edits the motion-sensor condition passed in under "BUNDLE_ARGE_ONE" and hands the same object
 * back on OK. onCreate reads it, makes sure the device's first way has a parameter, and maps
 * notReceivedAlarmTime onto the two radio buttons and the minute bar. The bar's listener keeps the
 * minute label in step and switches to "nobody" when the user drags. OK turns the radios and bar
 * back into a minute count, writes it to both the condition and the parameter, and returns the
 * condition.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.EventCondition;
import net.zenradex.smarthome.vo.EventConditionParameter;

/**
 * Trigger of a motion sensor condition ("BUNDLE_ARGE_ONE"): someone detected, or nobody for a
 * number of minutes (notReceivedAlarmTime, 0 meaning someone). OK returns the condition under the
 * same key.
 */
public class EventDevicesHwActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate and returned whole on OK; the back button finishes without
     * a result.
     */
    private EventCondition eventCondition;
    /**
     * The parameter for the device's first way, found or created in onCreate; on OK it gets the
     * same minute count as the condition.
     */
    private EventConditionParameter parameter;
    private RadioButton radioSomeone, radioNobody;
    private SeekBar barMinute;
    private TextView tvMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_event_devices_hw);
        eventCondition = (EventCondition) getIntent().getSerializableExtra("BUNDLE_ARGE_ONE");
        // Like the other condition screens, the sensor's way gets a parameter on first edit.
        DeviceWay way = eventCondition.getDevice().getDeviceWayList().get(0);
        // Reusing an existing parameter for this way keeps a second edit from appending a
        // duplicate.
        parameter = eventCondition.findEventConditionParameter(way.getId());
        if (parameter == null) {
            parameter = new EventConditionParameter();
            parameter.setWayId(way.getId());
            parameter.setDeviceId(eventCondition.getDevice().getId());
            // A new parameter starts with status ON and is added to the condition's list, so it
            // goes back with the condition even if nothing else changes.
            parameter.setStatus(DeviceWayStatus.ON);
            eventCondition.getParameters().add(parameter);
        }
        ((TextView) findViewById(R.id.tv_devicename)).setText(eventCondition.getDevice().getName());
        radioSomeone = (RadioButton) findViewById(R.id.radio_someone);
        radioNobody = (RadioButton) findViewById(R.id.radio_nobody);
        tvMinute = (TextView) findViewById(R.id.tv_minute);
        barMinute = (SeekBar) findViewById(R.id.bar_minute);
        barMinute.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showMinutes();
                // Only a drag by the user selects "nobody"; the setProgress call in onCreate
                // reports fromUser false and leaves the radios as they were read.
                if (fromUser) radioNobody.setChecked(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int minutes = eventCondition.getNotReceivedAlarmTime();
        // Zero or less means "someone"; a positive count means "nobody" for that many minutes,
        // e.g. 5 checks "nobody" and sets progress 4.
        radioSomeone.setChecked(minutes <= 0);
        radioNobody.setChecked(minutes > 0);
        // The bar runs from 1 minute (progress 0) up.
        barMinute.setProgress(Math.max(minutes, 1) - 1);
        showMinutes();

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.lv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverse of the mapping in onCreate: progress 4 gives 5 minutes, and "someone"
                // stores 0 wherever the bar sits.
                int time = radioNobody.isChecked() ? barMinute.getProgress() + 1 : 0;
                eventCondition.setNotReceivedAlarmTime(time);
                parameter.setNotReceivedAlarmTime(time);
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_ARGE_ONE", eventCondition);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void showMinutes() {
        // Fills the "{0}" placeholder of the string resource with the bar's minute value, progress
        // + 1.
        tvMinute.setText(getString(R.string.nobody_msg_2).replace("{0}", String.valueOf(barMinute.getProgress() + 1)));
    }
}
