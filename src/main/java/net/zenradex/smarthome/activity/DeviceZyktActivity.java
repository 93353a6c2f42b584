/*
 * Loads one device from the host, shows its name, area and ways, and uploads the whole device as
 * JSON after every edit. Child screens answer through onActivityResult, keyed by the three request
 * codes; each accepted answer updates the in-memory device, redraws it with showDevice and then
 * calls saveDevice. Deleting a way through confirmDelete follows the same redraw-then-save order.
 * The device field stays null until loadDevice succeeds, and the click handler ignores taps until
 * then.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.DeviceZyktWayDelAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceVo;
import net.zenradex.smarthome.vo.DeviceWay;

/**
 * Edits the central air converter whose "id" is passed: its name, its area and its RS485 command
 * ways. A way is edited, or a new one added, in DeviceZyktParamActivity; a swipe deletes one.
 * Each change is uploaded at once. Leaving returns the device as "editDevice" with RESULT_OK.
 */
public class DeviceZyktActivity extends BaseNavigationBarActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which child screen answered.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_AREA = 2;
    private static final int REQUEST_WAY = 3;

    private TextView tv_zykt_name, tv_zykt_area;
    private ListView lv_zykt_ways;
    private Device device;
    /** The area shown, which the device keeps when a way comes back from the parameter screen. */
    private String area;
    /**
     * Area names offered by the area picker, filled from the loaded device response.
     */
    private ArrayList<String> groupTags = new ArrayList<>();
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_zykt);
        mNavigationBar.setTitle(R.string.CENTRAL_AIR_CONVERTER);
        tv_zykt_name = (TextView) findViewById(R.id.tv_zykt_name);
        tv_zykt_area = (TextView) findViewById(R.id.tv_zykt_area);
        lv_zykt_ways = (ListView) findViewById(R.id.lv_zykt_ways);
        findViewById(R.id.layout_zykt_name).setOnClickListener(this);
        findViewById(R.id.layout_zykt_area).setOnClickListener(this);
        findViewById(R.id.tv_zykt_add_way).setOnClickListener(this);
        loadDevice(getIntent().getStringExtra("id"));
    }

    /**
     * Fetches the device by id. On failure the screen closes, because nothing can be edited
     * without the device.
     */
    private void loadDevice(String id) {
        showProgressDialog();
        NetManager.getInstance().getDevice(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                DeviceVo deviceVo = gson.fromJson(result, DeviceVo.class);
                // The device is stored before showDevice runs, because both the list and later
                // clicks read this field.
                device = deviceVo.getDevice();
                groupTags.addAll(deviceVo.getGroupTags());
                showDevice();
            }

            @Override
            public void onFailure(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(DeviceZyktActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }, id);
    }

    /**
     * The adapter reads the way id from the tag of the tapped row or delete button.
     */
    private void showDevice() {
        tv_zykt_name.setText(device.getName());
        area = device.getGroupName();
        // The stored value "area:unknown" is shown as the localized "other" label.
        // onActivityResult maps that label back, so the two mappings must stay paired.
        tv_zykt_area.setText("area:unknown".equals(area) ? getString(R.string.other) : area);
        // A new adapter is built on each call, so the list follows the current device object,
        // including one replaced after a way edit.
        lv_zykt_ways.setAdapter(new DeviceZyktWayDelAdapter(this, getResources().getDisplayMetrics().widthPixels,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first listener deletes and the second edits; both look up the way by
                        // the id held in the view's tag.
                        confirmDelete(device.findDevWay((String) v.getTag()));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editWay(device.findDevWay((String) v.getTag()));
                    }
                }, device.getDeviceWayList()));
    }

    @Override
    public void onClick(View v) {
        // Nothing can be edited before the device has loaded.
        if (device == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_zykt_name:
                intent = new Intent(this, DeviceNameActivity.class);
                intent.putExtra("name", device.getName());
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.layout_zykt_area:
                intent = new Intent(this, DeviceAreaActivity.class);
                intent.putExtra("name", device.getGroupName());
                intent.putStringArrayListExtra("groupTags", groupTags);
                startActivityForResult(intent, REQUEST_AREA);
                break;
            case R.id.tv_zykt_add_way:
                editWay(null);
                break;
        }
    }

    /**
     * A null way adds a new one, prefilled from the last way's serial settings, or with the
     * converter's usual 9600 8N1 HEX defaults when it has none.
     */
    private void editWay(DeviceWay way) {
        Intent intent = new Intent(this, DeviceZyktParamActivity.class);
        intent.putExtra("device", device);
        // source is the way whose serial settings prefill the editor: the edited way itself, or
        // the last way in the list when adding. Example: with three ways and a null argument,
        // source is the third way, but no deviceWayId or name is sent, so the editor still treats
        // it as a new way.
        DeviceWay source = way;
        if (way != null) {
            intent.putExtra("deviceWayId", way.getId());
            intent.putExtra("name", way.getName());
        } else if (device.getDeviceWayList().size() > 0) {
            source = device.getDeviceWayList().get(device.getDeviceWayList().size() - 1);
        }
        if (source != null) {
            intent.putExtra("baudRate", source.getRemoteKey().getBaudRate());
            intent.putExtra("dataLenBit", source.getRemoteKey().getDataLenBit());
            intent.putExtra("checkBit", source.getRemoteKey().getCheckBit());
            intent.putExtra("stopBit", source.getRemoteKey().getStopBit());
            intent.putExtra("symbol", source.getRemoteKey().getSymbol());
            intent.putExtra("rsData", source.getRemoteKey().getRsData());
        } else {
            intent.putExtra("baudRate", 0);
            intent.putExtra("dataLenBit", 8);
            intent.putExtra("checkBit", 0);
            intent.putExtra("stopBit", 1);
            intent.putExtra("symbol", 0);
            intent.putExtra("rsData", "");
        }
        startActivityForResult(intent, REQUEST_WAY);
    }

    private void confirmDelete(final DeviceWay way) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.Are_you_sure_you_want_to_delete)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is changed and redrawn before the upload, so the row disappears
                        // at once and stays gone locally even if saving fails.
                        device.getDeviceWayList().remove(way);
                        showDevice();
                        saveDevice();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing and triggers no upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_NAME) {
            device.setName(data.getStringExtra("name"));
        } else if (requestCode == REQUEST_AREA) {
            String area = data.getStringExtra("groupName");
            // Maps the localized "other" label back to the stored value, the reverse of
            // showDevice. Example: picking "other" stores "area:unknown", while picking "Kitchen"
            // stores "Kitchen".
            device.setGroupName(getString(R.string.other).equals(area) ? "area:unknown" : area);
        } else if (requestCode == REQUEST_WAY) {
            // The parameter screen returns the whole device with the way edited or added; a new way has no area yet.
            device = (Device) data.getSerializableExtra("editDevice");
            // The area comes from the field captured in the last showDevice, not from the returned
            // device.
            device.setGroupName(area);
        }
        // Every accepted result is redrawn and then uploaded, so each change makes its own save.
        showDevice();
        saveDevice();
    }

    /**
     * The host answers on a worker thread, so the UI work is posted back.
     */
    private void saveDevice() {
        showProgressDialog();
        // The whole device is sent, not only the field that changed.
        NetManager.getInstance().saveDeviceSettting(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(DeviceZyktActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(DeviceZyktActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, gson.toJson(device));
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with the current device, so the caller gets the edits even though
        // each was already saved. If loading never succeeded, the extra is null.
        Intent intent = new Intent();
        intent.putExtra("editDevice", device);
        setResult(RESULT_OK, intent);
        finish();
    }
}
