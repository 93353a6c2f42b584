/*
 * Loads one camera device from the host by id and shows its name, area, provider and serial.
 * Tapping name or area opens a picker screen for a result. Each accepted result updates the
 * device, refreshes the labels and uploads the whole device. The device field stays null until the
 * load succeeds, and a failed load closes the screen. The area choices come from the same load
 * reply and are passed to the area picker.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceVo;

/**
 * Edits the name and area of the camera whose "id" is passed, and shows its provider and serial.
 * Each change is uploaded at once. Leaving returns the device as "editDevice" with RESULT_OK.
 */
public class CameraEditActivity extends BaseNavigationBarActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell which picker answered.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_AREA = 2;

    private TextView tv_camera_name, tv_camera_area, tv_camera_provider, tv_camera_serial;
    /**
     * Null until the load reply arrives; onClick checks it so no picker opens before then.
     */
    private Device device;
    /**
     * Filled once from the load reply and handed to DeviceAreaActivity as the areas to choose
     * from.
     */
    private ArrayList<String> groupTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_edit);
        mNavigationBar.setTitle(R.string.camera);
        tv_camera_name = (TextView) findViewById(R.id.tv_camera_name);
        tv_camera_area = (TextView) findViewById(R.id.tv_camera_area);
        tv_camera_provider = (TextView) findViewById(R.id.tv_camera_provider);
        tv_camera_serial = (TextView) findViewById(R.id.tv_camera_serial);
        findViewById(R.id.layout_camera_name).setOnClickListener(this);
        findViewById(R.id.layout_camera_area).setOnClickListener(this);
        // A missing "id" extra is passed on as null.
        loadDevice(getIntent().getStringExtra("id"));
    }

    private void loadDevice(String id) {
        showProgressDialog();
        NetManager.getInstance().getDevice(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                DeviceVo deviceVo = new Gson().fromJson(result, DeviceVo.class);
                device = deviceVo.getDevice();
                groupTags.addAll(deviceVo.getGroupTags());
                showDevice();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(CameraEditActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                // With no device there is nothing to edit or return, so a failed load ends the
                // screen.
                finish();
            }
        }, id);
    }

    private void showDevice() {
        tv_camera_name.setText(device.getName());
        String area = device.getGroupName();
        // "area:unknown" is the stored marker for a device with no area; it is shown as the
        // localized Other label, and onActivityResult maps that label back.
        tv_camera_area.setText("area:unknown".equals(area) ? getString(R.string.other) : area);
        tv_camera_provider.setText(device.getCameraInfo().getProvider());
        tv_camera_serial.setText(device.getCameraInfo().getSerial());
    }

    @Override
    public void onClick(View v) {
        // Nothing can be edited before the device has loaded.
        if (device == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_camera_name:
                intent = new Intent(this, DeviceNameActivity.class);
                intent.putExtra("name", device.getName());
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.layout_camera_area:
                intent = new Intent(this, DeviceAreaActivity.class);
                // The stored group name is sent, so for a device with no area the picker receives
                // "area:unknown", not the Other label.
                intent.putExtra("name", device.getGroupName());
                intent.putStringArrayListExtra("groupTags", groupTags);
                startActivityForResult(intent, REQUEST_AREA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the device as it was and nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_NAME) {
            // The name picker answers under "name", while the area picker answers under
            // "groupName".
            device.setName(data.getStringExtra("name"));
        } else if (requestCode == REQUEST_AREA) {
            String area = data.getStringExtra("groupName");
            // Picking the Other label stores the marker; for example, choosing Other writes
            // "area:unknown", which showDevice turns back into Other.
            device.setGroupName(getString(R.string.other).equals(area) ? "area:unknown" : area);
        }
        // The labels are refreshed before the upload, so the screen shows the edit even if the
        // save then fails.
        showDevice();
        // Every accepted result uploads the whole device, even when the chosen value equals the
        // old one.
        saveDevice();
    }

    /**
     * The host answers on a worker thread, so the UI work is posted back.
     */
    private void saveDevice() {
        showProgressDialog();
        // The full device is sent as JSON, not just the changed field.
        NetManager.getInstance().saveDeviceSettting(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(CameraEditActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(CameraEditActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, new Gson().toJson(device));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The local copy is returned even after a failed save, and it is null if back is pressed
        // before the load finished.
        intent.putExtra("editDevice", device);
        setResult(RESULT_OK, intent);
        finish();
    }
}
