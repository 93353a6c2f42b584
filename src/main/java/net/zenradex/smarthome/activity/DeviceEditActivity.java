/*
 * Fetches the device by its id, and for IR convertors also the inductor sensors, before drawing;
 * showDevice redraws every section from the single device field. Changes come from seek bars that
 * store on release, from dialogs opened here, and from child screens whose results
 * onActivityResult writes into the device. Most changes end with showDevice and then saveDevice,
 * which uploads the whole device as JSON. DeviceWayListAdapter calls back getDeviceByMac and
 * upDateForInductor and starts way editors with the request codes declared here, so those results
 * come back through this activity's onActivityResult.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.DeviceWayListAdapter;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceVo;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;

/**
 * Edits the device whose "id" is passed: name, area and ways, plus the settings of its kind:
 * detection mode for security devices, monitoring frequency for sensors, dimming period and boot
 * and minimum brightness for dimmers, power threshold for inductors, stored IR data for IR
 * convertors, the bound air quality sensor for fresh air units, and a group check for Zigbee
 * groups. Ways open their own editors through DeviceWayListAdapter. Each change is uploaded at
 * once. Leaving returns the device as "editDevice" with RESULT_OK.
 */
public class DeviceEditActivity extends BaseNavigationBarActivity implements View.OnClickListener {

    /**
     * Request codes for screens started by this class; onActivityResult switches on them.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_AREA = 2;
    /**
     * Codes used by DeviceWayListAdapter when it opens a way's editor.
     */
    private static final int REQUEST_WAY_NAME = 3;
    private static final int REQUEST_CURTAIN = 4;
    private static final int REQUEST_REMOTE_WAY = 8;
    private static final int REQUEST_INDUCTOR = 12;
    private static final int REQUEST_ASR_ASSOCIATE = 14;

    /**
     * These views are filled by ButterKnife.bind in onCreate; the others are looked up with
     * findViewById.
     */
    @BindView(R.id.tv_detection_mode_right)
    TextView mTvDetectionModeRight;
    @BindView(R.id.layout_detection_mode)
    LinearLayout mLayoutDetectionMode;
    @BindView(R.id.seekbar_interval)
    SeekBar mSeekbarInterval;
    @BindView(R.id.tv_interval_right)
    TextView mTvIntervalRight;
    @BindView(R.id.layout_ir_param)
    LinearLayout mLayoutIrParam;
    @BindView(R.id.layout_interval)
    LinearLayout mLayoutInterval;
    @BindView(R.id.tv_frequency_right)
    TextView mTvFrequencyRight;
    @BindView(R.id.seekbar_frequency)
    SeekBar mSeekbarFrequency;
    @BindView(R.id.layout_frequency)
    LinearLayout mLayoutFrequency;
    @BindView(R.id.check_zigbee_group_layout)
    LinearLayout check_zigbee_group_layout;
    @BindView(R.id.layout_bind_pm25)
    LinearLayout layout_bind_pm25;
    /**
     * Shown and hidden together with layout_bind_pm25 in showDevice.
     */
    @BindView(R.id.layout_bind_pm26)
    LinearLayout layout_bind_pm26;
    @BindView(R.id.lv_relate_key_right)
    TextView lv_relate_key_right;
    @BindView(R.id.layout_dimmer_boot_brightness)
    LinearLayout layout_dimmer_boot_brightness;
    @BindView(R.id.bar_dimmer_boot_brightness)
    SeekBar bar_dimmer_boot_brightness;
    @BindView(R.id.text_dimmer_boot_brightness)
    TextView text_dimmer_boot_brightness;
    @BindView(R.id.layout_dimmer_min_brightness)
    LinearLayout layout_dimmer_min_brightness;
    @BindView(R.id.bar_dimmer_min_brightness)
    SeekBar bar_dimmer_min_brightness;
    @BindView(R.id.text_dimmer_min_brightness)
    TextView text_dimmer_min_brightness;
    @BindView(R.id.check_zigbee_group_btn)
    Button check_zigbee_group_btn;
    @BindView(R.id.associate_iaq_right_text)
    TextView associate_iaq_right_text;

    private TextView tv_device_name, tv_device_area, tv_inductance_power, tv_inductance_right;
    private SeekBar seekbar_inductance;
    private View layout_ir_data;
    private ListView lv_device_ways;
    private DeviceWayListAdapter wayAdapter;

    /**
     * Null until loadDevice succeeds; the click handlers and seek bar release return early while
     * it is null.
     */
    private Device device;
    /**
     * Area names from the host, handed to DeviceAreaActivity as its list of choices.
     */
    private ArrayList<String> groupTags = new ArrayList<>();
    /**
     * Inductor sensors an IR convertor's ways can be bound to; getDeviceByMac looks here first.
     */
    private List<Device> inductors = new ArrayList<>();
    /**
     * Inductors fetched for this IR convertor; getDeviceByMac searches here before the app-wide
     * cache, and onActivityResult adds newly bound ones.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_editor);
        // Must come before check_zigbee_group_btn and initSeekBars are used, since those fields
        // are set only by this bind.
        ButterKnife.bind(this);
        mNavigationBar.setTitle(R.string.device_edit_title);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_area = (TextView) findViewById(R.id.tv_device_area);
        tv_inductance_power = (TextView) findViewById(R.id.tv_inductance_power);
        tv_inductance_right = (TextView) findViewById(R.id.tv_inductance_right);
        seekbar_inductance = (SeekBar) findViewById(R.id.seekbar_inductance);
        layout_ir_data = findViewById(R.id.layout_ir_data);
        lv_device_ways = (ListView) findViewById(R.id.lv_device_ways);
        findViewById(R.id.layout_device_name).setOnClickListener(this);
        findViewById(R.id.layout_device_area).setOnClickListener(this);
        findViewById(R.id.btn_sync_ir).setOnClickListener(this);
        findViewById(R.id.btn_clean_ir).setOnClickListener(this);
        check_zigbee_group_btn.setOnClickListener(this);
        // Listeners are set before the device loads; when showDevice later calls setProgress, only
        // onProgressChanged runs, so loading updates the text but never saves.
        initSeekBars();
        loadDevice(getIntent().getStringExtra("id"));
    }

    private void loadDevice(String id) {
        showProgressDialog();
        NetManager.getInstance().getDevice(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                DeviceVo deviceVo = gson.fromJson(result, DeviceVo.class);
                device = deviceVo.getDevice();
                // Appended to the field's list, which DeviceAreaActivity later receives.
                groupTags.addAll(deviceVo.getGroupTags());
                // Its answer only fills the live power text, so drawing does not wait for it.
                if (device.getFunctionType() == FunctionType.INDUCTOR) {
                    queryInductancePower();
                }
                // IR ways show the inductor they are bound to, so the inductors come first.
                if (device.getType() == DeviceType.IR) {
                    loadInductors();
                } else {
                    dismissProgressDialog();
                    showDevice();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(DeviceEditActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                // Without a device there is nothing to edit, so the screen closes; finish here
                // sets no result.
                finish();
            }
        }, id);
    }

    private void loadInductors() {
        // Fetches every sensor and keeps only those whose function type is inductor.
        NetManager.getInstance().queryDevicesByCondition(DeviceType.SENSOR.name(), new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                for (Device sensor : gson.fromJson(result, Devices.class).getDevices()) {
                    if (sensor.getFunctionType() == FunctionType.INDUCTOR) {
                        inductors.add(sensor);
                    }
                }
                showDevice();
            }

            @Override
            public void onFailure(int errorCode) {
                // A failed fetch still draws the device; bound ways can then only be named from
                // the app cache in getDeviceByMac.
                dismissProgressDialog();
                showDevice();
            }
        });
    }

    /**
     * Called by DeviceWayListAdapter for a bound IR way; returns null when no known device has
     * this mac.
     */
    public Device getDeviceByMac(String mac) {
        // Matching is by exact mac; the fetched inductors are searched first, so they win over the
        // cache when both hold the same mac.
        for (Device d : inductors) {
            if (d.getMac().equals(mac)) {
                return d;
            }
        }
        // Falls back to the app-wide cached device list held by MyApp.
        for (Device d : MyApp.cacheDevices.getDevices()) {
            if (d.getMac().equals(mac)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Called by DeviceWayListAdapter once the user confirms unbinding the inductor of the way at
     * this position.
     */
    public void upDateForInductor(int position) {
        // position indexes the device's way list, which is the same list handed to the adapter
        // through setDatas.
        DeviceWay way = device.getDeviceWayList().get(position);
        // Empty strings mark the way as unbound; mac and way id are cleared together so no half
        // binding is saved.
        way.getIrConvertorInductorBinder().setInductorMac("");
        way.getIrConvertorInductorBinder().setInductorWayId("");
        // Redraws before the upload so the list shows the unbound way even if the save fails.
        showDevice();
        saveDevice();
    }

    private void showDevice() {
        tv_device_name.setText(device.getName());
        String area = device.getGroupName();
        tv_device_area.setText("area:unknown".equals(area) ? getString(R.string.other) : area);
        // Created once and reused; later redraws only pass the current way list to it.
        if (wayAdapter == null) {
            wayAdapter = new DeviceWayListAdapter(this, device);
            lv_device_ways.setAdapter(wayAdapter);
        }
        wayAdapter.setDatas(device.getDeviceWayList());
        // The list sits in a scroll view, so it is given the height of all its rows.
        setListViewHeight(lv_device_ways);

        // The sections below are shown or hidden by type and function type, but their values are
        // set every time, hidden or not.
        DeviceType type = device.getType();
        FunctionType functionType = device.getFunctionType();
        boolean isDimmer = type == DeviceType.DIMMER;

        // Detection mode applies only to security devices; full time and by arming are its two
        // settings.
        mLayoutDetectionMode.setVisibility(device.isSecurityDevice() ? View.VISIBLE : View.GONE);
        mTvDetectionModeRight.setText(getString(device.isFullTimeWork() ? R.string.detection_full_time : R.string.detection_by_arming));

        mLayoutFrequency.setVisibility(type == DeviceType.SENSOR ? View.VISIBLE : View.GONE);
        // The frequency is stored in seconds and the bar holds minutes minus one: 300 s gives 5
        // minutes, progress 4. Under 60 s the minutes are 0, the bar floors at 0 and the text
        // shows 0.
        mSeekbarFrequency.setProgress(Math.max(device.getSensorMonitoringFrequancy() / 60 - 1, 0));
        showFrequency(device.getSensorMonitoringFrequancy() / 60);

        mLayoutInterval.setVisibility(isDimmer ? View.VISIBLE : View.GONE);
        // The dim period 1 to 10 maps to progress 0 to 9; a stored 0 shows progress 0 but text 0.
        mSeekbarInterval.setProgress(Math.max(device.getDimPeriod() - 1, 0));
        mTvIntervalRight.setText(String.valueOf(device.getDimPeriod()));
        layout_dimmer_boot_brightness.setVisibility(isDimmer ? View.VISIBLE : View.GONE);
        // Both brightness values are percentages used directly as progress, 0 to 100.
        bar_dimmer_boot_brightness.setProgress(device.getDimbootini());
        text_dimmer_boot_brightness.setText(device.getDimbootini() + "%");
        layout_dimmer_min_brightness.setVisibility(isDimmer ? View.VISIBLE : View.GONE);
        bar_dimmer_min_brightness.setProgress(device.getDimMinValue());
        text_dimmer_min_brightness.setText(device.getDimMinValue() + "%");

        boolean isInductor = functionType == FunctionType.INDUCTOR;
        mLayoutIrParam.setVisibility(isInductor ? View.VISIBLE : View.GONE);
        // The threshold is used directly as progress, and its text gets the inductor unit from
        // FunctionType.
        seekbar_inductance.setProgress(device.getInductancePowerThreshold());
        tv_inductance_right.setText(device.getInductancePowerThreshold() + FunctionType.INDUCTOR.getUnit());
        layout_ir_data.setVisibility(type == DeviceType.IR ? View.VISIBLE : View.GONE);

        // A positive getVdt value is what shows the Zigbee group check.
        check_zigbee_group_layout.setVisibility(device.getVdt() > 0 ? View.VISIBLE : View.GONE);

        // All three kinds show the PM2.5 binding rows.
        boolean isFreshAir = type == DeviceType.THERMOSTAT_FRESH_AIR || functionType == FunctionType.FRESH_AIR_CTL
                || functionType == FunctionType.FRESH_AIR_CTL_MOUDLE;
        layout_bind_pm25.setVisibility(isFreshAir ? View.VISIBLE : View.GONE);
        layout_bind_pm26.setVisibility(isFreshAir ? View.VISIBLE : View.GONE);
        // A device with no central air object shows an empty binding name instead of failing.
        associate_iaq_right_text.setText(device.getCentralAir() == null ? "" : device.getCentralAir().getBindPm25Name());

        // ASR remotes show how many of their associable keys drive a device.
        if (functionType == FunctionType.ASR_REMOTE) {
            // Worked example: with three ways whose exValues type is "1", two of which have a
            // non-empty DA_WayId, the text gets associated 2 and keys 3; ways of other types are
            // not counted.
            int keys = 0, associated = 0;
            for (DeviceWay way : device.getDeviceWayList()) {
                if ("1".equals(way.getExValues().get("type"))) {
                    keys++;
                    // A null or empty DA_WayId counts as not associated.
                    if (way.getExValues().get("DA_WayId") != null && way.getExValues().get("DA_WayId").length() > 0) {
                        associated++;
                    }
                }
            }
            lv_relate_key_right.setText(getString(R.string.asr_associated_keys, associated, keys));
            lv_relate_key_right.setVisibility(View.VISIBLE);
        } else {
            lv_relate_key_right.setVisibility(View.GONE);
        }
    }

    private void showFrequency(int minutes) {
        // The minute value comes first and the localized unit is appended after it.
        mTvFrequencyRight.setText(minutes + getString(R.string.minute));
    }

    /**
     * Each bar shows its value while dragged and stores and uploads it when released. Frequency is
     * 1 to 60 minutes, stored in seconds; the dimming period is 1 to 10.
     */
    private void initSeekBars() {
        // Max 59 plus the +1 in show and store gives 1 to 60 minutes; releasing at progress 9
        // stores 600 seconds.
        mSeekbarFrequency.setMax(59);
        mSeekbarFrequency.setOnSeekBarChangeListener(new SaveOnReleaseListener() {
            @Override
            void show(int progress) {
                showFrequency(progress + 1);
            }

            @Override
            void store(int progress) {
                device.setSensorMonitoringFrequancy((progress + 1) * 60);
            }
        });
        // Progress 0 to 9 becomes a period of 1 to 10.
        mSeekbarInterval.setMax(9);
        mSeekbarInterval.setOnSeekBarChangeListener(new SaveOnReleaseListener() {
            @Override
            void show(int progress) {
                mTvIntervalRight.setText(String.valueOf(progress + 1));
            }

            @Override
            void store(int progress) {
                device.setDimPeriod(progress + 1);
            }
        });
        // The brightness bars and the inductance bar below use progress itself as the stored
        // value, 0 to 100.
        bar_dimmer_boot_brightness.setMax(100);
        bar_dimmer_boot_brightness.setOnSeekBarChangeListener(new SaveOnReleaseListener() {
            @Override
            void show(int progress) {
                text_dimmer_boot_brightness.setText(progress + "%");
            }

            @Override
            void store(int progress) {
                device.setDimbootini(progress);
            }
        });
        bar_dimmer_min_brightness.setMax(100);
        bar_dimmer_min_brightness.setOnSeekBarChangeListener(new SaveOnReleaseListener() {
            @Override
            void show(int progress) {
                text_dimmer_min_brightness.setText(progress + "%");
            }

            @Override
            void store(int progress) {
                device.setDimMinValue(progress);
            }
        });
        seekbar_inductance.setMax(100);
        seekbar_inductance.setOnSeekBarChangeListener(new SaveOnReleaseListener() {
            @Override
            void show(int progress) {
                tv_inductance_right.setText(progress + FunctionType.INDUCTOR.getUnit());
            }

            @Override
            void store(int progress) {
                device.setInductancePowerThreshold(progress);
            }
        });
    }

    /**
     * show runs on every progress change, including setProgress from showDevice, while store and
     * an upload run once per drag, when the finger is lifted.
     */
    private abstract class SaveOnReleaseListener implements SeekBar.OnSeekBarChangeListener {

        abstract void show(int progress);

        abstract void store(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            show(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A drag before the device has loaded changes only the text and is neither stored nor
            // uploaded.
            if (device != null) {
                store(seekBar.getProgress());
                saveDevice();
            }
        }
    }

    /**
     * Shows the power the inductor measures now, next to the threshold that counts as "on".
     */
    private void queryInductancePower() {
        NetManager.getInstance().getInductancePower(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                // The answer is the bare power value; it is trimmed and the inductor unit
                // appended.
                tv_inductance_power.setText(result.trim() + FunctionType.INDUCTOR.getUnit());
            }

            @Override
            public void onFailure(int errorCode) {
                // On failure the power text is replaced by the network error message.
                tv_inductance_power.setText(R.string.error_no_network);
            }
        }, device.getId());
    }

    @OnClick(R.id.layout_detection_mode)
    public void onLayout_detection_modeClick() {
        if (device == null) {
            return;
        }
        String[] modes = {getString(R.string.detection_full_time), getString(R.string.detection_by_arming)};
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(modes, device.isFullTimeWork() ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Any index other than 0 means by arming.
                        device.setFullTimeWork(which == 0);
                        showDevice();
                        saveDevice();
                    }
                })
                .show();
    }

    /**
     * Offers the sensors that measure PM2.5; the chosen one feeds the fresh air unit's air
     * quality readings.
     */
    @OnClick(R.id.layout_bind_pm25)
    public void onBindIAQClick(View view) {
        if (device == null) {
            return;
        }
        showProgressDialog();
        // Fetches all sensors each time the row is tapped, so the choice reflects the host's
        // current list.
        NetManager.getInstance().queryDevicesByCondition(DeviceType.SENSOR.name(), new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                final List<Device> sensors = new ArrayList<>();
                // A sensor qualifies if any of its ways measures PM2.5; the break stops after the
                // first match so each sensor is listed once.
                for (Device sensor : gson.fromJson(result, Devices.class).getDevices()) {
                    for (DeviceWay way : sensor.getDeviceWayList()) {
                        if (way.getFunctionType() == FunctionType.AIR_PM25) {
                            sensors.add(sensor);
                            break;
                        }
                    }
                }
                // With no PM2.5 sensor only a toast is shown and the binding stays unchanged.
                if (sensors.isEmpty()) {
                    Toast.makeText(DeviceEditActivity.this, R.string.not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                // names follows sensors index for index, so the dialog's which picks the matching
                // sensor.
                String[] names = new String[sensors.size()];
                for (int i = 0; i < sensors.size(); i++) {
                    names[i] = sensors.get(i).getName();
                }
                new AlertDialog.Builder(DeviceEditActivity.this)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Mac and name are written into the device's central air object,
                                // which must exist for a fresh air device here.
                                device.getCentralAir().setBindPm25Mac(sensors.get(which).getMac());
                                device.getCentralAir().setBindPm25Name(sensors.get(which).getName());
                                showDevice();
                                saveDevice();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(DeviceEditActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Nothing can be edited before the device has loaded.
        if (device == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_device_name:
                intent = new Intent(this, DeviceNameActivity.class);
                intent.putExtra("name", device.getName());
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.layout_device_area:
                intent = new Intent(this, DeviceAreaActivity.class);
                // The raw group name is sent; DeviceAreaActivity shows area:unknown as the "other"
                // label.
                intent.putExtra("name", device.getGroupName());
                intent.putStringArrayListExtra("groupTags", groupTags);
                startActivityForResult(intent, REQUEST_AREA);
                break;
            case R.id.btn_sync_ir:
                // Only a toast reports the outcome; the progress dialog is not used for this
                // command.
                NetManager.getInstance().syncInfraredData(device, new ToastListener());
                break;
            case R.id.btn_clean_ir:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.clean_ir_data_confirm)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The host sends no answer worth waiting for.
                                NetManager.getInstance().cleanInfraredData(device, null);
                                Toast.makeText(DeviceEditActivity.this, R.string.operate_success, Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, null)
                        .show();
                break;
            case R.id.check_zigbee_group_btn:
                // The host checks the Zigbee group's members in the background.
                NetManager.getInstance().checkGroup(device.getId());
                Toast.makeText(this, R.string.operate_success, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Callback for one-off commands that only reports success or failure with a toast and leaves
     * the device unchanged.
     */
    private class ToastListener implements OnNetListener {
        @Override
        public void onSuccess(String result) {
            Toast.makeText(DeviceEditActivity.this, R.string.operate_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(int errorCode) {
            Toast.makeText(DeviceEditActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one that returns no data changes nothing and triggers no upload.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_NAME:
                // DeviceNameActivity returns the new name under "name".
                device.setName(data.getStringExtra("name"));
                break;
            case REQUEST_AREA:
                String area = data.getStringExtra("groupName");
                // The localized "other" label goes back to area:unknown, so a typed area equal to
                // that label is also stored as unknown.
                device.setGroupName(getString(R.string.other).equals(area) ? "area:unknown" : area);
                break;
            case REQUEST_WAY_NAME:
                // The way is found by the id the way editor returns, together with its new name.
                device.findDevWay(data.getStringExtra("id")).setName(data.getStringExtra("name"));
                break;
            case REQUEST_CURTAIN:
                DeviceWay curtainWay = (DeviceWay) data.getSerializableExtra("deviceWay");
                List<DeviceWay> ways = device.getDeviceWayList();
                // The returned way replaces the old one at the same index, so the list keeps its
                // order and the next showDevice passes the new object to the adapter.
                ways.set(ways.indexOf(device.findDevWay(curtainWay.getId())), curtainWay);
                break;
            case REQUEST_REMOTE_WAY:
                // The keypad was already unbound on the host; only the local copy is cleared.
                device.findDevWay(data.getStringExtra("wayId")).getKeypad().getCheckItemList().clear();
                showDevice();
                // Returns here so no upload follows, unlike the cases that break out of the
                // switch.
                return;
            case REQUEST_INDUCTOR:
                Device inductor = (Device) data.getSerializableExtra("data");
                // A missing position extra means the first way.
                DeviceWay irWay = device.getDeviceWayList().get(data.getIntExtra("position", 0));
                irWay.getIrConvertorInductorBinder().setInductorMac(inductor.getMac());
                // The binding uses the inductor's first way, so the returned inductor must have at
                // least one way.
                irWay.getIrConvertorInductorBinder().setInductorWayId(inductor.getDeviceWayList().get(0).getId());
                // Added only when neither the fetched list nor the cache knows this mac, so the
                // redrawn way can show the inductor's name without adding a duplicate.
                if (getDeviceByMac(inductor.getMac()) == null) {
                    inductors.add(inductor);
                }
                break;
            case REQUEST_ASR_ASSOCIATE:
                DeviceWay asrWay = device.findDevWay(data.getStringExtra("wayId"));
                // The three DA_ keys are written together so the way always names one target
                // device and way.
                asrWay.getExValues().put("DA_DeviceId", data.getStringExtra("DA_DeviceId"));
                asrWay.getExValues().put("DA_WayId", data.getStringExtra("DA_WayId"));
                asrWay.getExValues().put("DA_Name", data.getStringExtra("DA_Name"));
                break;
            default:
                // Unknown request codes skip both the redraw and the upload.
                return;
        }
        // Every case that breaks out of the switch is redrawn and then uploaded.
        showDevice();
        saveDevice();
    }

    /**
     * The host answers on a worker thread, so the UI work is posted back. An ASR remote's voice
     * commands are rebuilt on the host after each save.
     */
    private void saveDevice() {
        showProgressDialog();
        // The whole device is sent as JSON, so every pending local change goes in one request.
        NetManager.getInstance().saveDeviceSettting(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                if (device.getFunctionType() == FunctionType.ASR_REMOTE) {
                    // Sent only after a successful save, from the callback thread, and without
                    // waiting for an answer.
                    NetManager.getInstance().syncASRCommands(device.getId());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(DeviceEditActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(DeviceEditActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, gson.toJson(device));
    }

    @Override
    public void onBackPressed() {
        // Always RESULT_OK, whether or not anything changed; changes were uploaded as they
        // happened, and if Back is pressed before the device loads the extra is null.
        Intent intent = new Intent();
        intent.putExtra("editDevice", device);
        setResult(RESULT_OK, intent);
        finish();
    }
}
