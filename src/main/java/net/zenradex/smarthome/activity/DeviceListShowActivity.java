/*
 * Presents the devices returned by a network query as device rows and way rows, filtered by two
 * drop-down menus for area and type, and returns the one the user taps as the activity result.
 * onCreate fills the menu headers and type labels, builds the two menu lists and the device list,
 * then starts queryEventDevices. A successful reply is stored in allData; buildData rebuilds the
 * area and type choices from it and calls filterDevice, which rewrites dataList, and the handler
 * then refreshes the adapters. The selected area and type, allData and dataList are shared by the
 * menu listeners, the filter and the row-tap handler.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.DeviceListShowAdapter;
import net.zenradex.smarthome.adapter.GirdDropDownAdapter;
import net.zenradex.smarthome.adapter.OnItemClickListener;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.DropDownMenu;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceListShowAdapterVo;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Devices;

public class DeviceListShowActivity extends BaseActivity {

    @ViewInject(R.id.back_btn)
    private ImageButton back_btn;
    /**
     * 下拉菜单
     */
    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu mDropDownMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_driver_list_show);

        ViewUtils.inject(this);
        init();
        //从左向右,下拉菜单分别为:区域/类型

        ListView areaView = new ListView(this);
        // areas and types hold only the "whole" entry added by init at this point; buildData
        // refills them once devices arrive.
        areaAdapter = new GirdDropDownAdapter(this, areas);
        //去除分割线
        areaView.setDividerHeight(0);
        areaView.setAdapter(areaAdapter);

        ListView typeView = new ListView(this);
        typeView.setDividerHeight(0);
        typeAdapter = new GirdDropDownAdapter(this, types);
        typeView.setAdapter(typeAdapter);

        //init popupViews
        popupViews.add(areaView);
        // Menu views are added in the same order as the headers from init, area first then type,
        // because setDropDownMenu pairs headers and views by position.
        popupViews.add(typeView);

        areaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the areas list shown by this menu; after the selection is
                // stored the filter reruns and message 3 redraws only the device list.
                area = areas.get(position);
                areaAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(area);
                mDropDownMenu.closeMenu();
                filterDevice(area, type);
                handler.sendEmptyMessage(3);
            }
        });
        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                type = types.get(position);
                typeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(type);
                mDropDownMenu.closeMenu();
                filterDevice(area, type);
                handler.sendEmptyMessage(3);
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View deviceListView = View.inflate(context, R.layout.page_devices, null);
        listView = (ListView) deviceListView.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) deviceListView.findViewById(R.id.swipe_view);
        // Pull-to-refresh is off; the spinner is driven only in code by queryEventDevices and the
        // handler.
        swipeRefreshLayout.setEnabled(false);
        listViewDeviceListShowAdapter = new DeviceListShowAdapter(context, dataList, new OnItemClickListener() {
            @Override
            public void onClick(int position, Object obj) {
                Intent i = new Intent();
                DeviceListShowAdapterVo deviceListShowAdapterVo = (DeviceListShowAdapterVo) obj;
                //这个事用来查找出包含deviceWays
                Device tmpDevice = null;
                // Rows carry only ids, so the owning Device is looked up in allData by the row's
                // device id; if none matches, the tap does nothing.
                for (Device dev : allData) {
                    if (dev.getId().equals(deviceListShowAdapterVo.getDevId())) {
                        tmpDevice = dev;
                        break;
                    }
                }
                if (tmpDevice == null) {

                } else {
                    // The Gson round trip yields a separate copy, so trimming its ways below
                    // leaves the entry in allData whole for later filtering and taps.
                    Device retDevice = gson.fromJson(gson.toJson(tmpDevice), Device.class);
                    // For a device with several ways only the way whose id equals the tapped row's
                    // id is kept: for ways A, B, C and a tap on B's row the returned copy holds
                    // just B. A device with a single way is returned unchanged.
                    if (retDevice.getDeviceWayList().size() > 1) {

                        // Removals are collected first and applied after the loop, because
                        // removing from the list inside its own for-each would throw
                        // ConcurrentModificationException.
                        List<DeviceWay> tmpList = new ArrayList<>();
                        for (DeviceWay deviceWay : retDevice.getDeviceWayList()) {
                            if (!deviceWay.getId().equals(deviceListShowAdapterVo.getId())) {
                                tmpList.add(deviceWay);
                            }
                        }
                        for (DeviceWay deviceWay : tmpList) {
                            retDevice.getDeviceWayList().remove(deviceWay);
                        }
                    }

                    // The trimmed device goes back to the caller under this extra key with
                    // RESULT_OK.
                    i.putExtra("BUNDLE_ARGE_ONE", retDevice);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
            ;
        });
        listView.setAdapter(listViewDeviceListShowAdapter);
        deviceListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mDropDownMenu.setDropDownMenu(headers, popupViews, deviceListView);

        queryEventDevices();
    }

    /**
     * 根据过滤信息填充dataList
     *
     * @param area
     * @param type
     */
    private void filterDevice(String area, String type) {
        // The remapping below changes only the local parameters, so the fields keep the menu's
        // displayed text: "whole" becomes the empty string, meaning no filter on that menu, and
        // "other" becomes the area:unknown marker. With the initial empty area and type every
        // device passes.
        dataList.clear();
        if (area.equals(getString(R.string.whole))) {
            area = "";
        }
        if (type.equals(getString(R.string.whole))) {
            type = "";
        }
        if (area.equals(getString(R.string.other))) {
            area = "area:unknown";
        }
        // Each passing device yields rows: alarms and fingerprint locks get one row keyed by their
        // first way's id, so they are taken to carry at least one way; any other device gets a row
        // keyed by its own id with third argument 1, then one row per way keyed by the way id with
        // third argument 2.
        for (Device dev : allData) {
            // && binds tighter than ||, so a device is skipped when either active filter fails:
            // the area must be a substring of the group name, and the type label must equal the
            // localized label of the device's type.
            if (area.length() > 0 && dev.getGroupName().indexOf(area) == -1
                    || type.length() > 0 && !type.equals(typeMap.get(dev.getType().name()))) {
                continue;
            }
            // 处理deviceWays
            if (dev.getType().equals(DeviceType.ALARM)||dev.getType().equals(DeviceType.FINGERPRINT_LOCK)) {
                //报警器和指纹锁:以第一个way的id作为设备项
                dataList.add(new DeviceListShowAdapterVo(dev.getName(), dev.getDeviceWayList().get(0).getId(), 1, dev.getGroupName(), 1,dev.getId()));
            } else {
                dataList.add(new DeviceListShowAdapterVo(dev.getName(), dev.getId(), 1, dev.getGroupName(), 0,dev.getId()));
            }
            if (dev.getType().equals(DeviceType.ALARM)||dev.getType().equals(DeviceType.FINGERPRINT_LOCK)) {

            } else {
                for (DeviceWay deviceWay : dev.getDeviceWayList()) {
                    dataList.add(new DeviceListShowAdapterVo(deviceWay.getName(), deviceWay.getId(), 2, "", 1,dev.getId()));
                }
            }
        }
    }

    private void init() {
        // Header order, area then type, must match the order in which onCreate adds the menu
        // views.
        headers.add(getString(R.string.area));
        headers.add(getString(R.string.type));

        areas.add(getString(R.string.whole));
        types.add(getString(R.string.whole));

        // typeMap turns a DeviceType name into its localized label; buildData uses it to fill the
        // type menu and filterDevice to compare a device with the chosen label, and a name not
        // listed here maps to null.
        typeMap.put("SWITCH", getString(R.string.SWITCH));
        typeMap.put("DIMMER", getString(R.string.DIMMER));
        typeMap.put("IR", getString(R.string.IR));
        typeMap.put("CENTRAL_AIR_CONVERTER", getString(R.string.CENTRAL_AIR_CONVERTER));
        typeMap.put("CURTAIN", getString(R.string.CURTAIN));
        typeMap.put("REMOTE", getString(R.string.REMOTE));
        typeMap.put("SENSOR", getString(R.string.SENSOR));
        typeMap.put("ALARM", getString(R.string.ALARM));
        typeMap.put("VIRTUAL_TV_DVD_REMOTE", getString(R.string.VIRTUAL_TV_DVD_REMOTE));
        typeMap.put("VIRTUAL_AIR_REMOTE", getString(R.string.VIRTUAL_AIR_REMOTE));
        typeMap.put("VIRTUAL_RGB_REMOTE", getString(R.string.VIRTUAL_RGB_REMOTE));
        typeMap.put("VIRTUAL_CENTRAL_AIR_REMOTE", getString(R.string.VIRTUAL_CENTRAL_AIR_REMOTE));
        typeMap.put("CAMERA", getString(R.string.CAMERA));
        typeMap.put("FINGERPRINT_LOCK", getString(R.string.FINGERPRINT_LOCK));
        typeMap.put("UNKNOWN", getString(R.string.UNKNOWN));
        typeMap.put("SOCKET", getString(R.string.SOCKET));
    }

    /**
     * Every device from the last successful query; null until one arrives, and read by the filter
     * and the row-tap handler.
     */
    List<Device> allData;

    /**
     * @description 查询action相关的设备
     */
    public void queryEventDevices() {
        swipeRefreshLayout.setRefreshing(true);
        // Only the eight type names in this comma-separated string are requested. On success
        // allData is replaced, the menus and rows are rebuilt and message 1 refreshes the
        // adapters; on failure allData is left as it was and message 2 shows a toast.
        NetManager.getInstance().queryDevicesByCondition(
                "SWITCH,DIMMER,IR,CURTAIN,SENSOR,ALARM,SOCKET,FINGERPRINT_LOCK",
                new OnNetListener() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Devices devices = gson.fromJson(result, Devices.class);
                        allData = devices.getDevices();

                        buildData();

                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailure(int code) {
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    private void buildData() {
        List<Device> data = allData;

        // The lists are cleared and refilled rather than replaced, so the list instances handed to
        // the adapters in onCreate remain the ones being changed.
        areas.clear();
        types.clear();

        areas.add(getString(R.string.whole));
        types.add(getString(R.string.whole));

        // The two HashMaps serve as sets of distinct names, so their iteration order, and with it
        // the menu order after "whole", is not fixed.
        Map<String, String> areaTmpMap = new HashMap<>();
        Map<String, String> typeTmpMap = new HashMap<>();
        for (Device dev : data) {
            // Any group name containing the area:unknown marker is folded into the single "other"
            // area, which filterDevice maps back to that marker.
            if (dev.getGroupName().indexOf("area:unknown") != -1) {
                areaTmpMap.put(getString(R.string.other), getString(R.string.other));
            } else {
                areaTmpMap.put(dev.getGroupName(), dev.getGroupName());
            }
            typeTmpMap.put(dev.getType().name(), dev.getType().name());
        }
        for (String key : areaTmpMap.keySet()) {
            // Empty group names are left out of the area menu.
            if (key.length() > 0) {
                areas.add(key);
            }
        }
        for (String key : typeTmpMap.keySet()) {
            types.add(typeMap.get(key));
        }

        // Refiltering with the current selection brings dataList in line with the new allData
        // before message 1 redraws it.
        filterDevice(area, type);
    }

    private List<String> headers = new ArrayList<>();
    private List<String> areas = new ArrayList<>();
    private List<String> types = new ArrayList<>();
    /**
     * Current menu selections as displayed; both empty means no filtering until the user picks
     * something.
     */
    private String area = "", type = "";
    private Map<String, String> typeMap = new HashMap<>();

    private GirdDropDownAdapter areaAdapter;
    private GirdDropDownAdapter typeAdapter;

    private List<View> popupViews = new ArrayList<>();
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DeviceListShowAdapter listViewDeviceListShowAdapter;
    private List<DeviceListShowAdapterVo> dataList = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * Message 1 ends a successful load and redraws all three adapters, 2 ends a failed load with a
     * toast, and 3 follows a menu choice and redraws only the device list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    swipeRefreshLayout.setRefreshing(false);
                    areaAdapter.notifyDataSetChanged();
                    typeAdapter.notifyDataSetChanged();
                    listViewDeviceListShowAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(DeviceListShowActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    listViewDeviceListShowAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
