/*
 * Reads a DeviceWay from the intent, shows its name and curtain timings in editable fields, and on
 * Save validates them and writes them back into that same object before returning it. Only the
 * reverse button talks to the host directly; the name and timings reach the host through the
 * caller, which uploads the returned way. Leaving without Save returns no result, so the caller
 * keeps the way it had.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Curtain;
import net.zenradex.smarthome.vo.DeviceWay;

/**
 * Edits one curtain way passed as "deviceWay": its name, full open and close times and motor
 * delay. The reverse button tells the host at once to swap the motor direction. Save returns the
 * edited way as "deviceWay" with RESULT_OK; the device screen uploads it.
 */
public class DeviceCurtainActivity extends BaseNavigationBarActivity {

    private DeviceWay deviceWay;
    private EditText et_curtain_name;
    private EditText et_open_time;
    private EditText et_close_time;
    private EditText et_motor_delay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_curtain);
        // The extra must hold a way with a curtain, since getName and getCurtain are used straight
        // away.
        deviceWay = (DeviceWay) getIntent().getSerializableExtra("deviceWay");
        mNavigationBar.setTitle(deviceWay.getName());
        et_curtain_name = (EditText) findViewById(R.id.et_curtain_name);
        et_open_time = (EditText) findViewById(R.id.et_open_time);
        et_close_time = (EditText) findViewById(R.id.et_close_time);
        et_motor_delay = (EditText) findViewById(R.id.et_motor_delay);

        Curtain curtain = deviceWay.getCurtain();
        et_curtain_name.setText(deviceWay.getName());
        // The timings are ints and are shown as plain numbers, so the fields can be parsed back
        // with Integer.parseInt on Save.
        et_open_time.setText(String.valueOf(curtain.getOpenTotalTime()));
        et_close_time.setText(String.valueOf(curtain.getCloseTotalTime()));
        et_motor_delay.setText(String.valueOf(curtain.getElectricalMachineDelay()));

        findViewById(R.id.btn_curtain_reverse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Sent at once with the way id and independent of Save; leaving without saving
                // does not undo the reversal.
                NetManager.getInstance().reverse(deviceWay.getId(), new OnNetListener() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        Toast.makeText(DeviceCurtainActivity.this, R.string.operate_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dismissProgressDialog();
                        Toast.makeText(DeviceCurtainActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        mNavigationBar.setRightText(getString(R.string.save));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = et_curtain_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.name_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // All three fields must parse as ints; an empty or non-numeric field throws
        // NumberFormatException and rejects the whole save.
        int openTime, closeTime, delay;
        try {
            openTime = Integer.parseInt(et_open_time.getText().toString().trim());
            closeTime = Integer.parseInt(et_close_time.getText().toString().trim());
            delay = Integer.parseInt(et_motor_delay.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.number_is_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        // Fields are written only after every check has passed, so a rejected save leaves
        // deviceWay exactly as loaded.
        deviceWay.setName(name);
        deviceWay.getCurtain().setOpenTotalTime(openTime);
        deviceWay.getCurtain().setCloseTotalTime(closeTime);
        deviceWay.getCurtain().setElectricalMachineDelay(delay);
        Intent intent = new Intent();
        // DeviceEditActivity finds its old way by this way's id and puts this object in its place.
        intent.putExtra("deviceWay", deviceWay);
        setResult(RESULT_OK, intent);
        finish();
    }
}
