/*
 * Fetches air-conditioner style remote devices from the server and either lists them or hands them
 * on. With three or fewer, it forwards all of them straight to AirConditionRemoteActivity and
 * closes itself. getDeviceData fills deviceList from the network reply and initView chooses
 * between list and forward. The adapter reads deviceList directly, so the list shows whatever was
 * last fetched. Each row opens the remote screen for that one device and carries a toggle that
 * sends an on or off command through execRemote.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;

public class AirConditionRemoteListActivity extends BaseActivity {
    ListView listView;
    AirConditionListAdapter airConditionListAdapter;
    private Devices deviceList = new Devices();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aircondition_list);
        ButterKnife.bind(this);
        airConditionListAdapter = new AirConditionListAdapter();
        listView.setAdapter(airConditionListAdapter);
        getDeviceData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void click(View view) {
        if (view.getId() == R.id.btn_title_back) {
            finish();
        }
    }

    public void getDeviceData() {
        showProgressDialog();
        // The types are queried as one comma-separated string, and the reply is filtered below.
        NetManager.getInstance().queryDevicesByCondition("VIRTUAL_AIR_REMOTE,VIRTUAL_CENTRAL_AIR_REMOTE,THERMOSTAT_FRESH_AIR,VIRTUAL_PAIR_REMOTE", new OnNetListener() {
            @Override
            public void onSuccess(String json) {
                Devices devices = new Gson().fromJson(json, Devices.class);
                // The list is cleared first so a repeated fetch replaces rather than appends.
                // Paired remotes are kept only when they are paired air remotes; every other
                // returned device is kept.
                deviceList.getDevices().clear();
                for (Device d : devices.getDevices()) {
                    if (d.getType().equals(DeviceType.VIRTUAL_PAIR_REMOTE)) {
                        if (d.getFunctionType().equals(FunctionType.AIR_PAIR_REMOTE)) {//添加配对红外
                            deviceList.getDevices().add(d);
                        }
                    } else {
                        deviceList.getDevices().add(d);
                    }
                }
                dismissProgressDialog();
                // initView touches views and starts activities, so it is posted to the UI thread
                // from the network callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }

            @Override
            public void onFailure(int errcode) {
                // On failure the dialog closes and the list stays as it was.
                dismissProgressDialog();
            }
        });
    }

    private void initView() {
        // Three or fewer devices, zero included, skip the list: all of them go in the "deviceList"
        // extra and this activity finishes, so Back returns to the screen before it.
        if (deviceList.getDevices().size() <= 3) {
            Intent intent = new Intent(AirConditionRemoteListActivity.this, AirConditionRemoteActivity.class);
            intent.putExtra("deviceList", deviceList);
            startActivity(intent);
            finish();
        } else {
            airConditionListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends one remote command for the device and needs at least one device way. A null KEY
     * re-sends the selected way's remote key, or the first way's if none is selected, while "OFF"
     * from the toggle replaces it. Mode, temperature and wind come from the CentralAir selection.
     * The null listener means no result is reported.
     */
    private void execRemote(String KEY, Device device) {
        Map<String, String> params = new HashMap<>();
        DeviceWay select = device.getDeviceWayList().get(0);
        for(DeviceWay dw : device.getDeviceWayList()){
            if(dw.isSelected()){
                select = dw;
                break;
            }
        }
        params.put("key", KEY == null ? select.getRemoteKey().getKey() : KEY);
        params.put("mode", device.getCentralAir().getCurrentSelectedAirMode());
        params.put("temp", device.getCentralAir().getCurrentSelectedTemperature() + "");
        params.put("wind", device.getCentralAir().getCurrentSelectedAirValue() + "");
        NetManager.getInstance().remoteCmd(device.getId(), params, null);
    }

    private class AirConditionListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return deviceList.getDevices().size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.getDevices().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Device device = deviceList.getDevices().get(position);
            // A new row view is inflated on every call; convertView is not reused.
            View v = LayoutInflater.from(AirConditionRemoteListActivity.this).inflate(R.layout.item_list_aircoditon, null);
            ((TextView) v.findViewById(R.id.device_name)).setText(device.getName());
            v.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the remote screen with a one-device Devices, so only
                    // that device's page is shown while this activity stays open.
                    Devices devices = new Devices();
                    devices.getDevices().add(device);
                    Intent intent = new Intent(AirConditionRemoteListActivity.this, AirConditionRemoteActivity.class);
                    intent.putExtra("deviceList", devices);
                    startActivity(intent);
                }
            });
            // The group name is shown only when it is non-empty and does not contain "unknown";
            // otherwise the label is blank.
            String groupName = "";
            if (device.getGroupName().indexOf("unknown") == -1 && device.getGroupName().length() > 0) {
                groupName = device.getGroupName();
            }
            ((TextView) v.findViewById(R.id.area_name)).setText(groupName);
            final ToggleButton onOff = (ToggleButton) v.findViewById(R.id.on_off_btn);
            // The toggle starts unchecked only when a first way exists and is OFF, the same rule
            // freshAirDeviceToAirRemote uses.
            if (device.getDeviceWayList().size() > 0 && device.getDeviceWayList().get(0).getStatus().equals(DeviceWayStatus.OFF)) {
                onOff.setChecked(false);
            } else {
                onOff.setChecked(true);
            }
            onOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is read after the click has flipped the toggle: checked sends the
                    // current selection to turn the device on, unchecked sends OFF.
                    if (onOff.isChecked()) {
                        execRemote(null, device);
                    } else {
                        execRemote("OFF", device);
                    }
                }
            });
            return v;
        }
    }
}
