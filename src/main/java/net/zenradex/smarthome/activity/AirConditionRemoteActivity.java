/*
 * Shows a swipeable set of air-conditioner, thermostat and fresh-air remotes, one page per device
 * passed in the "deviceList" intent extra. initView turns each Device into an AirRemote, either
 * from its CentralAir data or by parsing the remote keys of its device ways. It then builds a
 * matching fragment and lays out one indicator dot per page. remotes and fragmentsList are filled
 * in the same order, so one index addresses both. The page listener and the SYNC_STATUS broadcast
 * receiver both use currentRemoteIndex to refresh the title, the dots and the visible fragment;
 * the receiver is registered in onCreate and unregistered in onDestroy.
 */
package net.zenradex.smarthome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.MyFragmentPagerAdapter;
import net.zenradex.smarthome.bean.AirRemote;
import net.zenradex.smarthome.fragment.AirConditionBaseFragment;
import net.zenradex.smarthome.fragment.AirConditionFragment;
import net.zenradex.smarthome.fragment.FreshAirRemoteFragment;
import net.zenradex.smarthome.fragment.ThermostatFragment;
import net.zenradex.smarthome.socket.SocketClient;
import net.zenradex.smarthome.socket.SocketMessage;
import net.zenradex.smarthome.socket.SocketMessageType;
import net.zenradex.smarthome.vo.CentralAir;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;

public class AirConditionRemoteActivity extends BaseActivity {
    static final private String KEY_RID = "key_rid";
    static final private String KEY_MODE = "key_mode";
    static final private String KEY_TEMP = "key_temp";
    static final private String KEY_WIND = "key_wind";
    /**
     * Mode names searched for inside remote keys when a device is not built from CentralAir data;
     * this array fixes the order in which modes are added to a remote.
     */
    private static final String[] MODES = {"COOL", "DEHUMIDIFICATION", "WARM", "VENTILATE"};
    TextView titleName;
    ViewPager navPager;
    LinearLayout mLlPointContainer;
    /**
     * One indicator per page, index-aligned with remotes; it stays null until initDots runs with
     * at least one remote.
     */
    private ImageView[] dots; //存放点的集合
    private List<AirRemote> remotes;
    /**
     * Index of the shown page into remotes, fragmentsList and dots; it starts at the first page.
     */
    private int currentRemoteIndex = 0;
    /**
     * Handed to the pager adapter in onCreate and filled later by initView, which then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Fragment> fragmentsList = new ArrayList<>();
    private MyFragmentPagerAdapter pagerAdapter;
    private Devices devices = new Devices();
    private LocalBroadcastManager mLocalBroadcastManager;
    private MessageBackReciver mReciver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aircondition);
        ButterKnife.bind(this);
        // A missing extra falls back to an empty Devices, so initView builds no pages.
        devices = (Devices) getIntent().getSerializableExtra("deviceList");
        if (null == devices) {
            devices = new Devices();
        }
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentsList);
        navPager.setAdapter(pagerAdapter);
        navPager.addOnPageChangeListener(new MyOnNavPageChangeListener());
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mReciver = new MessageBackReciver();
        // Only SYNC_STATUS broadcasts reach MessageBackReciver; onDestroy undoes this
        // registration.
        mLocalBroadcastManager.registerReceiver(mReciver, new IntentFilter(SocketMessageType.SYNC_STATUS.toString()));
        initView(devices);
    }

    private void initView(Devices devices) {
        // The title starts as the first device's name; onPageSelected replaces it as pages change.
        if (devices.getDevices().size() > 0) {
            titleName.setText(devices.getDevices().get(0).getName());
        }
        remotes = new ArrayList<>();
        for (Device device : devices.getDevices()) {
            AirRemote remote = new AirRemote();
            // Virtual central air remotes, thermostat fresh air units and paired air remotes take
            // their modes, temperatures and wind values from device.getCentralAir(). Other devices
            // are parsed from their remote keys below.
            if (DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.equals(device.getType()) || DeviceType.THERMOSTAT_FRESH_AIR.equals(device.getType()) || FunctionType.AIR_PAIR_REMOTE.equals(device.getFunctionType())) {
                freshAirDeviceToAirRemote(device, remote);
            } else {
                for (String mode : MODES) {
                    // For mode COOL the pattern is ^.*_COOL_(.*)$, which captures whatever follows
                    // the mode as a temperature.
                    Pattern pattern = Pattern.compile(new StringBuilder().append("^.*_").append(mode).append("_(.*)$").toString());
                    Set<String> tempLevels = new HashSet<String>();
                    for (DeviceWay way : device.getDeviceWayList()) {
                        String key = way.getRemoteKey().getKey();
                        // Only keys containing AIR_VOLUME are parsed, with that text removed
                        // first. For a key such as AIR_VOLUME1_COOL_26 the rest is 1_COOL_26: the
                        // mode is added and 26 is captured as a temperature. If that way is
                        // selected, the split gives keys[1] COOL and keys[2] 26 as the current
                        // mode and temperature.
                        if (key.contains("AIR_VOLUME")) {
                            key = key.replaceAll("AIR_VOLUME", "");
                            if (key.contains(mode)) {
                                remote.getAirModes().add(mode);
                            }
                            Matcher matcher = pattern.matcher(key);
                            if (matcher.find()) {
                                tempLevels.add(matcher.group(1));
                            }
                            if (way.isSelected()) {
                                String[] keys = key.split("_");
                                if (keys.length > 2) {
                                    remote.setCurrentSelectedAirMode(mode);
                                    remote.setCurrentSelectedTemperature(keys[2]);
                                    remote.setCurrentSelectedAirMode(keys[1]);
                                }
                            }
                        }
                    }

                    // The TreeSet drops duplicate levels and orders them as strings, so "18",
                    // "26", "30" come out ascending, while a shorter value like "9" would follow
                    // "30".
                    TreeSet<String> tlevelsSet = new TreeSet<String>(tempLevels);
                    tlevelsSet.comparator();
                    Iterator<String> tempLevelIterator = tlevelsSet.iterator();
                    List<String> temperatures = new ArrayList<String>();
                    String temper;
                    while (tempLevelIterator.hasNext()) {
                        temper = tempLevelIterator.next();
                        temperatures.add(temper);
                        // Each temperature gets its own wind list, stored under mode plus
                        // temperature, e.g. COOL26.
                        getWindLevel(mode, temper, device, remote);
                    }
                    // A mode with no matching keys still gets an entry, holding an empty list.
                    remote.getmTempDatasMap().put(mode, temperatures);
                }
            }
            // These common fields are set for both branches; for CentralAir devices they repeat
            // values freshAirDeviceToAirRemote already set.
            remote.setDeviceType(device.getType());
            remote.setDeviceId(device.getId());
            remote.setDeviceName(device.getName());
            remote.setDevice(device);
            // This overrides the on state set by freshAirDeviceToAirRemote: when ways exist, only
            // a first way that is ON counts as on, and with no ways the earlier value stays.
            if (device.getDeviceWayList().size() > 0) {
                remote.setOn(device.getDeviceWayList().get(0).getStatus().equals(DeviceWayStatus.ON));
            }
            remotes.add(remote);
            // The fragment is chosen by function type. Fresh air control types get
            // FreshAirRemoteFragment; temperature control, home air center and paired remotes get
            // ThermostatFragment; everything else gets AirConditionFragment. Each fragment lands
            // at the same index as its remote.
            if (FunctionType.FRESH_AIR_CTL.equals(device.getFunctionType()) || FunctionType.FRESH_AIR_CTL_MOUDLE.equals(device.getFunctionType())) {
                fragmentsList.add(FreshAirRemoteFragment.newInstance(remote));
            } else {
                if (FunctionType.TEMPRATURE_CTL.equals(device.getFunctionType()) || FunctionType.HOME_AIR_CENTER.equals(device.getFunctionType()) || FunctionType.AIR_PAIR_REMOTE.equals(device.getFunctionType())) {
                    fragmentsList.add(ThermostatFragment.newInstance(remote));

                } else {
                    fragmentsList.add(AirConditionFragment.newInstance(remote));
                }
            }

        }
        // Dots and adapter are refreshed once, after all pages are built.
        initDots(remotes.size());
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 根据CentralAir数据填充遥控
     */
    private void freshAirDeviceToAirRemote(Device device, AirRemote remote) {
        // Also called from the sync receiver with a freshly parsed Device, so every field set here
        // is overwritten on each fresh-air update.
        remote.setDeviceType(device.getType());
        remote.setDeviceId(device.getId());
        remote.setDeviceName(device.getName());
        if (device.getDeviceWayList().size() > 0) {
            remote.setOn(device.getDeviceWayList().get(0).getStatus().equals(DeviceWayStatus.ON));
        }
        CentralAir centralAir = device.getCentralAir();
        // Every mode gets the same temperature list. Every mode and temperature pair gets the same
        // wind list copied from getAirValue(), keyed e.g. COOL26.
        for (String mode : centralAir.getAirModes()) {
            remote.getAirModes().add(mode);
            List<String> temperatures = new ArrayList<String>();
            for (int temper : centralAir.getTemperatures()) {
                temperatures.add(String.valueOf(temper));
                List<String> wind = new ArrayList<String>();
                for (int w : centralAir.getAirValue()) {
                    wind.add(String.valueOf(w));
                }
                remote.getmWindDatasMap().put(mode + temper, wind);
            }
            remote.getmTempDatasMap().put(mode, temperatures);
        }
        // An extra wind entry under the plain key "16" also holds the air values, alongside the
        // mode-plus-temperature keys.
        Map<String, List<String>> map = new HashMap<>();
        map.put("16", new ArrayList<String>());
        for (int w : centralAir.getAirValue()) {
            map.get("16").add(w + "");
        }
        remote.getmWindDatasMap().putAll(map);
        remote.setFunctionType(device.getFunctionType());
        remote.setCurrentSelectedAirMode(centralAir.getCurrentSelectedAirMode());
        // Numeric selections are stored as strings, matching the string lists built above.
        remote.setCurrentSelectedWind(centralAir.getCurrentSelectedAirValue() + "");
        remote.setBindIAQMac(centralAir.getBindPm25Mac());
        remote.setCurrentSelectedExhaustValue(centralAir.getCurrentSelectedExhaustValue());
        remote.setCurrentSelectedTemperature(centralAir.getCurrentSelectedTemperature() + "");
        // Here the remote is off only when a first way exists and is OFF; a device with no ways
        // counts as on.
        if (device.getDeviceWayList().size() > 0 && device.getDeviceWayList().get(0).getStatus().equals(DeviceWayStatus.OFF)) {
            remote.setOn(false);
        } else {
            remote.setOn(true);
        }
        remote.setDevice(device);
    }

    private void initDots(int size) {
        // With no remotes, dots stays unset and the container keeps its old views.
        if (size < 1) {
            return;
        }
        dots = new ImageView[size]; //按遥控数量初始化点的位置
        // Existing dots are cleared so a repeated call does not append a second row.
        mLlPointContainer.removeAllViews();
        //2、根据viewpager的条目布局dots
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    //宽度和高度包裹属性，
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            ImageView image = new ImageView(this);
            image.setImageResource(R.drawable.dot);
            // Every dot starts disabled; only the one at currentRemoteIndex is enabled below, and
            // onPageSelected moves that enabled flag.
            image.setEnabled(false);
            image.setLayoutParams(params);
            dots[i] = image; //把创建好的dot对象存放到有dot个位置的集合中
            mLlPointContainer.addView(image);//在布局文件中添加一个点
        }
        //3、点亮当前位置的点
        dots[currentRemoteIndex].setEnabled(true);
    }

    /**
     * Keeps the dots, the title and the fragment in step with the swiped page.
     */
    private class MyOnNavPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The enabled dot moves only when the page really changed, so reselecting the same
            // page does not disable its own dot.
            if (currentRemoteIndex != position) {
                dots[position].setEnabled(true);
                dots[currentRemoteIndex].setEnabled(false);
            }
            currentRemoteIndex = position;
            titleName.setText(remotes.get(currentRemoteIndex).getDeviceName());
            // The fragment at the same index is handed its remote so it can redraw for the newly
            // shown device.
            AirConditionBaseFragment fragment = (AirConditionBaseFragment) fragmentsList
                    .get(currentRemoteIndex);
            if (fragment != null) {
                fragment.onPageChangerListener(remotes.get(currentRemoteIndex));
            }

        }

    }

    /**
     * The binding class wires this to the back button; any other view id is ignored.
     */
    public void click(View view) {
        if (view.getId() == R.id.btn_title_back) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The socket call runs on a new thread rather than the main thread, once per onStart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketClient.instanceSocketClient().trySendMessage();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mReciver);
    }

    /**
     * Applies SYNC_STATUS pushes, but only for the device on the visible page.
     */
    class MessageBackReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SocketMessageType.SYNC_STATUS.toString())) {
                // The message JSON arrives in the "message" extra, and its body is itself JSON for
                // a Device.
                String json = intent.getStringExtra("message");
                if (null == json) {
                    return;
                }
                SocketMessage message = new Gson().fromJson(json, SocketMessage.class);
                Device device = new Gson().fromJson(message.getBody(), Device.class);
                // Updates for devices on other pages, or for devices not shown at all (position
                // -1), are dropped.
                if (getPositionByDeviceId(device.getId()) != currentRemoteIndex) {
                    return;
                }
                // Fresh air devices are rebuilt wholesale from the pushed Device through
                // freshAirDeviceToAirRemote.
                if (FunctionType.FRESH_AIR_CTL_MOUDLE.equals(device.getFunctionType()) || FunctionType.FRESH_AIR_CTL.equals(device.getFunctionType())) {
                    AirConditionBaseFragment fragment = (AirConditionBaseFragment) fragmentsList.get(currentRemoteIndex);
                    AirRemote remote = remotes.get(currentRemoteIndex);
                    freshAirDeviceToAirRemote(device, remote);
                    fragment.onPageChangerListener(remote);
                } else {
                    Device mDevice = null;
                    // For other devices, the pushed status and brightness are merged into the
                    // matching stored device ways by way id, and the pushed CentralAir replaces
                    // the stored one. Ways missing from the push keep their old values.
                    for (Device d : devices.getDevices()) {
                        if (d.getId().equals(device.getId())) {
                            for (DeviceWay dw : d.getDeviceWayList()) {
                                DeviceWay deviceWay = device.findDevWay(dw.getId());
                                if (deviceWay != null) {
                                    dw.setStatus(deviceWay.getStatus());
                                    dw.setBrightness(deviceWay.getBrightness());
                                }
                            }
                            d.setCentralAir(device.getCentralAir());
                            mDevice = d;
                        }
                        if (mDevice != null) {
                            break;
                        }
                    }

                    if (mDevice != null) {
                        // Only the on flag of the matching remote is refreshed: virtual central
                        // air remotes read nodeStatus 1 as on, and the others read their first
                        // device way.
                        for (AirRemote remote : remotes) {
                            if (!remote.getDeviceId().equals(mDevice.getId())) {
                                continue;
                            }
                            if (mDevice.getType().name().equals(DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name())) {
                                remote.setOn(mDevice.getCentralAir().getNodeStatus() == 1);
                            } else {
                                remote.setOn(mDevice.getDeviceWayList().get(0).getStatus().equals(DeviceWayStatus.ON));
                            }
                            break;
                        }
                        // The visible fragment is refreshed with its remote after the merge.
                        AirConditionBaseFragment fragment = (AirConditionBaseFragment) fragmentsList.get(currentRemoteIndex);
                        fragment.onPageChangerListener(remotes.get(currentRemoteIndex));
                    }
                }
            }
        }

    }

    /**
     * Collects wind levels for one mode and temperature by matching keys against ^(.*)_MODE_TEMP$.
     * With the rest 1_COOL_26, mode COOL and temperature 26, the capture is 1, and a selected way
     * makes it the current wind. Levels are deduplicated, string-sorted like the temperatures and
     * stored under mode plus temperature.
     */
    private void getWindLevel(String mode, String temper, Device device,
                              AirRemote remote) {
        Pattern pattern = Pattern.compile(new StringBuilder().append("^(.*)_")
                .append(mode).append("_").append(temper).append("$").toString());
        Set<String> windLevels = new HashSet<String>();
        for (DeviceWay way : device.getDeviceWayList()) {
            String key = way.getRemoteKey().getKey();
            if (key.contains("AIR_VOLUME")) {
                key = key.replaceAll("AIR_VOLUME", "");
                Matcher matcher = pattern.matcher(key);
                if (matcher.find()) {
                    if (way.isSelected()) {
                        remote.setCurrentSelectedWind(matcher.group(1));
                    }
                    windLevels.add(matcher.group(1));
                }
            }
        }
        TreeSet<String> tlevelsSet = new TreeSet<String>(windLevels);
        tlevelsSet.comparator();
        Iterator<String> windLevelIterator = tlevelsSet.iterator();
        List<String> wind = new ArrayList<String>();
        while (windLevelIterator.hasNext()) {
            wind.add(windLevelIterator.next());
        }
        remote.getmWindDatasMap().put(mode + temper, wind);
    }

    /**
     * Linear search over remotes. It returns -1 when no remote has the id, which never equals a
     * valid currentRemoteIndex.
     */
    private int getPositionByDeviceId(String deviceId) {
        for (int i = 0; i < remotes.size(); i++) {
            if (remotes.get(i).getDeviceId().equals(deviceId)) {
                return i;
            }
        }
        return -1;
    }
}
