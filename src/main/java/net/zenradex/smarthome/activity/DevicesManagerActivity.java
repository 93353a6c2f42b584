/*
 * Shows every device in the shared MyApp.cacheDevices as a list that three drop-down menus filter
 * by area, type label and group. From that list the user can open a device's editor, delete
 * devices, put them into groups or take them out of one. queryAllDevice fetches JSON from
 * NetManager, init resets the menu lists and type labels, and the parsed Devices replaces the
 * cache. showData then rebuilds the menus, drops stale selections, filters through filterDevice,
 * sorts, and refreshes the adapters and tab texts. The chosen area and type sit in static fields
 * shared by every instance, while the group choice and currentModel belong to the instance;
 * currentModel decides whether a row click opens an editor or toggles a checkbox.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.DeviceAdapter;
import net.zenradex.smarthome.adapter.GirdDropDownAdapter;
import net.zenradex.smarthome.adapter.OnListItemOnLongClickListener;
import net.zenradex.smarthome.adapter.OnListItemOnclickListener;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.CustomRefreshLayout;
import net.zenradex.smarthome.ui.DropDownMenu;
import net.zenradex.smarthome.util.SnbStringUtil;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceGroup;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;

/**
 * Implements both row listener interfaces itself, so this instance is handed to DeviceAdapter as
 * click and long-click handler, and View.OnClickListener serves the toolbar buttons wired in
 * findView.
 */
public class DevicesManagerActivity extends BaseActivity implements
        View.OnClickListener, OnListItemOnclickListener,
        OnListItemOnLongClickListener {

    /**
     * Values for currentModel; changeCurrentModel maps each to a toolbar layout, and any other
     * value is stored without changing visibility.
     */
    public static final int MODEL_NORMAL = 0;
    public static final int MODEL_DELETE = 1;
    public static final int MODEL_REMOVE_GROUP = 5;

    /**
     * Read by onClick(int, Object): MODEL_NORMAL opens an editor, every other value toggles the
     * row's selection.
     */
    private int currentModel = MODEL_NORMAL;

    /**
     * Static, so the area and type chosen in one instance carry over to any later instance in the
     * same process; showData resets either to an empty string when it no longer appears in its
     * menu, and a blank value filters nothing on that menu.
     */
    private static String area;
    private static String type;
    /**
     * Never validated or reset by showData; any value other than the whole label turns on group
     * filtering in filterDevice and makes a long press enter MODEL_REMOVE_GROUP.
     */
    private String group;

    private List<View> popupViews = new ArrayList<View>();
    private List<String> areas = new ArrayList<String>();
    private List<String> types = new ArrayList<String>();
    /**
     * Rows given to DeviceAdapter; rebuilt by showData and filterDevice and indexed by position in
     * onClick(int, Object), so it has to match what the list shows.
     */
    private List<Device> dataList = new ArrayList<Device>();
    public DeviceAdapter mAdapter;
    private GirdDropDownAdapter areaAdapter;
    private GirdDropDownAdapter typeAdapter;

    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu mDropDownMenu;
    private List<String> headers = new ArrayList<String>();
    /**
     * Maps DeviceType names to display labels; showData builds the type menu from these labels and
     * filterDevice compares the chosen type against them, so a type missing here yields a null
     * label.
     */
    private Map<String, String> typeMap = new HashMap<>();
    private View tvCancel;
    private View tvAdd;
    private View tvDelete;
    private View removeGroupBtn;
    private View deleteLayout;
    private CustomRefreshLayout mySwipeRefreshLayout;
    private View tvGroup;
    private GirdDropDownAdapter groupAdapter;
    /**
     * Devices picked when the group button was pressed, kept until onActivityResult handles
     * requestCodeGroup so the returned groups can be applied to them.
     */
    List<Device> selectGroupList = new ArrayList<>();
    List<String> allDeviceGroup = new ArrayList<>();
    Gson gson = new Gson();

    /**
     * init must run before findView so the headers and group list are filled when setDropDownMenu
     * takes them, and findView must run before the refresh layout is used because that view is
     * only found inside the inflated device page.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_manager);
        ViewUtils.inject(this);
        area = getString(R.string.whole);
        type = getString(R.string.whole);
        group = getString(R.string.whole);
        init();
        findView();
        mySwipeRefreshLayout.setEnabled(true);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryAllDevice();
                // The spinner is also switched off five seconds after a pull, on top of the stop
                // done in both network callbacks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        // This query is the refresh a pending request asks for; onResume would read the empty menus.
        NetManager.needRefreshDevicelist = false;
        queryAllDevice();
    }

    /**
     * Reacts to a refresh requested elsewhere through the static flag, clearing it first so the
     * next resume does not query again; the group selection is left as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (NetManager.needRefreshDevicelist) {
            NetManager.needRefreshDevicelist = false;
            area = getString(R.string.whole);
            type = getString(R.string.whole);
            queryAllDevice();
            // These resets read the menus as they stand when the query is started; tab indexes 0
            // and 2 are the area and type tabs, as showData uses them.
            areaAdapter.setCheckItem(0);
            mDropDownMenu.setTabText(areas.get(0), 0);
            typeAdapter.setCheckItem(0);
            mDropDownMenu.setTabText(types.get(0), 2);
        }
    }

    /**
     * Resets the menu headers, the group menu and the type-label map, and empties the device list
     * inside the current cache; queryAllDevice calls it just before replacing the cache.
     */
    private void init() {
        // 顶部菜单
        headers.clear();
        allDeviceGroup.clear();
        typeMap.clear();
        headers.add(getString(R.string.area));
        headers.add(getString(R.string.type));
        headers.add(getString(R.string.Grouping));

        // The whole label is always entry 0, which showData reads as the group tab text when group
        // is blank.
        allDeviceGroup.add(getString(R.string.whole));

        // 弹出菜单
        types.add(getString(R.string.whole));

        typeMap.put(DeviceType.SWITCH.name(), getString(R.string.SWITCH));
        typeMap.put(DeviceType.DIMMER.name(), getString(R.string.DIMMER));
        typeMap.put(DeviceType.IR.name(), getString(R.string.IR));
        typeMap.put(DeviceType.CENTRAL_AIR_CONVERTER.name(),
                getString(R.string.CENTRAL_AIR_CONVERTER));
        typeMap.put(DeviceType.CURTAIN.name(), getString(R.string.CURTAIN));
        typeMap.put(DeviceType.REMOTE.name(), getString(R.string.REMOTE));
        typeMap.put(DeviceType.SENSOR.name(), getString(R.string.SENSOR));
        typeMap.put(DeviceType.ALARM.name(), getString(R.string.ALARM));
        typeMap.put(DeviceType.VIRTUAL_TV_DVD_REMOTE.name(), getString(R.string.VIRTUAL_TV_DVD_REMOTE));
        typeMap.put(DeviceType.VIRTUAL_AIR_REMOTE.name(), getString(R.string.VIRTUAL_AIR_REMOTE));
        typeMap.put(DeviceType.VIRTUAL_RGB_REMOTE.name(), getString(R.string.VIRTUAL_RGB_REMOTE));
        typeMap.put(DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name(),
                getString(R.string.VIRTUAL_CENTRAL_AIR_REMOTE));
        typeMap.put(DeviceType.VIRTUAL_CUSTOM_REMOTE.name(), getString(R.string.VIRTUAL_CUSTOM_REMOTE));
        typeMap.put(DeviceType.VIRTUAL_PAIR_REMOTE.name(), getString(R.string.VIRTUAL_PAIR_REMOTE));
        typeMap.put(DeviceType.CAMERA.name(), getString(R.string.CAMERA));
        typeMap.put(DeviceType.FINGERPRINT_LOCK.name(), getString(R.string.FINGERPRINT_LOCK));
        typeMap.put(DeviceType.UNKNOWN.name(), getString(R.string.UNKNOWN));
        // These three keys are literals rather than DeviceType constants; each has to equal the
        // name() of the device type it labels for the lookups in showData and filterDevice to find
        // it.
        typeMap.put("SOCKET", getString(R.string.SOCKET));
        typeMap.put("RGB", getString(R.string.RGB));
        typeMap.put("BGM", getString(R.string.bgm));
        typeMap.put(DeviceType.SPEAKER.name(), getString(R.string.SPEAKER));
        typeMap.put(DeviceType.THERMOSTAT_FRESH_AIR.name(), getString(R.string.THERMOSTAT_FRESH_AIR));
        // Clears the list of the Devices object currently in MyApp, so any other code holding that
        // same object also sees it empty.
        MyApp.cacheDevices.getDevices().clear();
    }

    /**
     * Wires the toolbar buttons to onClick(View), builds one ListView per menu in header order
     * (area, type, group) and hands them, with the inflated device page, to the drop-down menu.
     */
    private void findView() {
        View backBtn = findViewById(R.id.back_btn);
        View tvSelectALl = findViewById(R.id.tvSelectALl);
        tvDelete = findViewById(R.id.tvDelete);
        tvCancel = findViewById(R.id.tvCancel);
        tvAdd = findViewById(R.id.tvAdd);
        removeGroupBtn = findViewById(R.id.tvRemoveGroup);
        deleteLayout = findViewById(R.id.deleteLayout);
        tvGroup = findViewById(R.id.tvGroup);

        tvAdd.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        tvSelectALl.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvGroup.setOnClickListener(this);
        removeGroupBtn.setOnClickListener(this);

        ListView areaListView = new ListView(this);
        areaAdapter = new GirdDropDownAdapter(this, areas);
        areaListView.setDividerHeight(0);
        areaListView.setAdapter(areaAdapter);

        ListView deviceTypeListView = new ListView(this);
        deviceTypeListView.setDividerHeight(0);
        typeAdapter = new GirdDropDownAdapter(this, types);
        deviceTypeListView.setAdapter(typeAdapter);

        ListView groupListView = new ListView(this);
        groupListView.setDividerHeight(0);
        groupAdapter = new GirdDropDownAdapter(this, allDeviceGroup);
        groupListView.setAdapter(groupAdapter);

        popupViews.add(areaListView);
        popupViews.add(deviceTypeListView);
        popupViews.add(groupListView);

        // Each menu's item click stores the chosen label, marks it in its adapter, writes it on
        // the open tab, closes the menu and runs showData, which validates and applies the new
        // choice.
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                area = areas.get(position);
                areaAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(area);
                mDropDownMenu.closeMenu();
                showData();
            }
        });

        deviceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                type = types.get(position);
                typeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(type);
                mDropDownMenu.closeMenu();
                showData();
            }
        });

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                group = allDeviceGroup.get(position);
                groupAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(group);
                mDropDownMenu.closeMenu();
                showData();
            }
        });

        // Inflated with no parent, so explicit match-parent layout params are set before the menu
        // hosts it.
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.page_devices, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        mySwipeRefreshLayout = (CustomRefreshLayout) contentView.findViewById(R.id.swipe_view);
        // The activity is passed twice, as row click and row long-click listener, together with
        // dataList as the rows.
        mAdapter = new DeviceAdapter(context, "", dataList, this, this);
        listView.setAdapter(mAdapter);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // popupViews must be in the same order as headers so each tab opens its own list.
        mDropDownMenu.setDropDownMenu(headers, popupViews, contentView);
    }


    /**
     * Rebuilds the group menu from the cache: each group name found on a device with vdt of at
     * least 1, listed once, with the whole label put in front. Names come out in HashMap key
     * order, not in device order; groups A and B on one device and A on another give whole
     * followed by A and B in some order.
     */
    void getGroupList() {
        allDeviceGroup.clear();
        Map<String, String> tempMap = new HashMap<>();
        for (Device d : MyApp.cacheDevices.getDevices()) {
            if (d.getVdt() < 1) continue;
            for (DeviceGroup group : d.getGroups()) {
                tempMap.put(group.getName(), group.getName());
            }
        }
        Set<String> keySet = tempMap.keySet();
        for (String key : keySet) {
            allDeviceGroup.add("" + key);
        }
        allDeviceGroup.add(0, getString(R.string.whole));
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches the toolbar buttons; delete, group and remove-group all read the adapter's
     * selection map and keep only entries marked true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.tvSelectALl:
                mAdapter.selectAll();
                break;

            // The selection is collected inside the positive handler, at the moment the user
            // confirms.
            case R.id.tvDelete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Are_you_sure_you_want_to_delete));
                builder.setPositiveButton(getString(R.string.btn_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<Device, Boolean> selectMap = mAdapter
                                        .getSelectMap();
                                List<Device> selectList = new ArrayList<Device>();
                                for (Map.Entry<Device, Boolean> entry : selectMap
                                        .entrySet()) {
                                    Device device = entry.getKey();
                                    if (entry.getValue()) {
                                        selectList.add(device);
                                    }
                                }
                                deleteDevice(selectList);
                            }
                        });
                builder.setNegativeButton(getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;

            case R.id.tvCancel:
                mAdapter.setCbVisibility(false);
                changeCurrentModel(MODEL_NORMAL);
                break;

            // AddDeviceMenuActivity reports back under requestCodeAdd, where onActivityResult
            // resets the area and type filters and queries again.
            case R.id.tvAdd:// 添加设备
                startActivityForResult(new Intent(this, AddDeviceMenuActivity.class), requestCodeAdd);
                break;
            case R.id.tvGroup:
                selectGroupList.clear();
                Map<Device, Boolean> selectMap2 = mAdapter
                        .getSelectMap();
                for (Map.Entry<Device, Boolean> entry : selectMap2
                        .entrySet()) {
                    Device device = entry.getKey();
                    if (entry.getValue()) {
                        selectGroupList.add(device);
                    }
                }
                // Any selected device with vdt exactly 1 stops the whole action with a toast
                // saying a group cannot be grouped again, before any screen opens.
                for (Device device : selectGroupList) {
                    if (device.getVdt() == 1) {
                        Toast.makeText(DevicesManagerActivity.this, "选中设备不合法，不能对组再分组", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Joins the ids with commas and then cuts the final comma: ids 7 and 9 give "7,9,"
                // and the substring leaves "7,9". An empty string means nothing was selected.
                String selectIds = "";
                for (Device device : selectGroupList) {
                    selectIds += device.getId() + ",";
                }
                if (!TextUtils.isEmpty(selectIds)) {
                    selectIds = selectIds.substring(0, selectIds.length() - 1);
                    // SelectGroupActivity receives the joined ids and the count of selected
                    // devices; its result returns under requestCodeGroup.
                    Intent intent = new Intent();
                    intent.putExtra("selectIds", selectIds);
                    intent.putExtra("groupSize", selectGroupList.size());
                    intent.setClass(DevicesManagerActivity.this, SelectGroupActivity.class);
                    startActivityForResult(intent, requestCodeGroup);
                } else {
                    Toast.makeText(DevicesManagerActivity.this, getString(R.string.select_devcie), Toast.LENGTH_SHORT).show();
                }
                break;

            // removeGroup keeps only the selected devices that belong to the currently chosen
            // group.
            case R.id.tvRemoveGroup:
                Map<Device, Boolean> selectMap3 = mAdapter
                        .getSelectMap();
                List<Device> selectList = new ArrayList<Device>();
                for (Map.Entry<Device, Boolean> entry : selectMap3
                        .entrySet()) {
                    Device device = entry.getKey();
                    if (entry.getValue()) {
                        selectList.add(device);
                    }
                }
                removeGroup(selectList);
                break;
        }
    }

    /**
     * Normal mode shows the add button and hides the bottom bar and cancel; both other modes hide
     * add and show the bar and cancel, delete mode showing the delete button and remove-group mode
     * the remove button instead.
     */
    public void changeCurrentModel(int model) {
        currentModel = model;
        if (currentModel == MODEL_NORMAL) {
            tvAdd.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        } else if (currentModel == MODEL_DELETE) {
            tvAdd.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            removeGroupBtn.setVisibility(View.GONE);
        } else if (currentModel == MODEL_REMOVE_GROUP) {
            tvAdd.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            removeGroupBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the spinner and asks NetManager for the full device list. A response replaces
     * MyApp.cacheDevices; a failure shows a no-network toast and finishes this screen, so a failed
     * pull-to-refresh also leaves the activity.
     */
    private void queryAllDevice() {
        mySwipeRefreshLayout.setRefreshing(true);
        NetManager.getInstance().queryAllDevice(new OnNetListener() {

            @Override
            public void onSuccess(String resp) {
                mySwipeRefreshLayout.setRefreshing(false);
                // init runs before the parse so the menu lists and type map are rebuilt and the
                // old cache list is emptied before the new Devices object takes its place.
                init();
                MyApp.cacheDevices = gson.fromJson(resp, Devices.class);
                showData();
            }

            @Override
            public void onFailure(int err) {
                mySwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(DevicesManagerActivity.this,
                        getString(R.string.error_no_network),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Rebuilds the area and type menus from the cache, drops a stored area or type that no longer
     * exists, refills dataList, filters it, sorts it, rebuilds the group menu and sets the three
     * tab texts. The unknown-area sentinel is checked against the raw local names first and only
     * afterwards shown as the localized other label.
     */
    private void showData() {
        areas.clear();
        areas.add(getString(R.string.whole));
        areas.addAll(MyApp.cacheDevices.getLocals());

        // A tab choice of the other label is turned back into the sentinel, because areas still
        // holds raw local names at this point; the "" + prefix keeps a null area from throwing.
        if (("" + area).equals(getString(R.string.other))) {
            area = "area:unknown";
        }

        // An area not among the current local names becomes an empty string, which filterDevice
        // treats as whole.
        if (!SnbStringUtil.isBlank(area)) {
            boolean isExistArea = false;
            for (String element : areas) {
                if (element.equals(area)) {
                    isExistArea = true;
                    break;
                }
            }
            if (!isExistArea) {
                area = "";
            }
        }

        // Type labels are gathered in the order devices first show them, each once; a device whose
        // type is missing from typeMap contributes a null label.
        types.clear();
        for (int i = 0; i < MyApp.cacheDevices.getDevices().size(); i++) {
            Device device = MyApp.cacheDevices.getDevices().get(i);
            // Devices stored with the sentinel area get an empty group name in the cache itself,
            // so later reads see a blank area instead of the sentinel.
            if (device.getGroupNameOnly().equals("area:unknown")) {
                device.setGroupName("");
            }
            String groupName = typeMap.get(device.getType().name());
            if (!types.contains(groupName)) {
                types.add(groupName);
            }
        }
        types.add(0, getString(R.string.whole));
        // Compared through "" + element so a null label from an unmapped type does not throw; a
        // type no longer present becomes an empty string.
        if (!SnbStringUtil.isBlank(type)) {
            boolean isExistArea = false;
            for (String element : types) {
                if (("" + element).equals(type)) {
                    isExistArea = true;
                    break;
                }
            }
            if (!isExistArea) {
                type = "";
            }
        }

        // Runs after the validation above so the stored area keeps the sentinel while the menu
        // shows the other label.
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).equals("area:unknown")) {
                areas.set(i, getString(R.string.other));
            }
        }

        typeAdapter.notifyDataSetChanged();
        dataList.clear();
        dataList.addAll(MyApp.cacheDevices.getDevices());
        // filterDevice is skipped only when both area and type are blank; the whole label counts
        // as non-blank, and when it is skipped the group filter is not applied either.
        if (!SnbStringUtil.isBlank(area) || !SnbStringUtil.isBlank(type)) {
            filterDevice();
        }
        // Three passes: by name number, then bucketed by device group, then by vdt descending.
        // Collections.sort keeps equal elements in order, so the vdt pass preserves the earlier
        // order within each vdt value.
        sortByNameNum(dataList);
        sortByAssortDevice(dataList);
        sortByVdt(dataList);
        mAdapter.setGroupName(getString(R.string.whole));
        mAdapter.cleanAssortedFlg();
        mAdapter.notifyDataSetChanged();
        areaAdapter.notifyDataSetChanged();
        // Runs after the cache is read so the group menu matches the current devices.
        getGroupList();
        // Tab indexes 0, 2 and 4 hold the area, type and group texts; a blank selection shows the
        // first entry of its menu, the whole label.
        if (SnbStringUtil.isBlank(area)) {
            mDropDownMenu.setTabText(areas.get(0), 0);
        } else if (area.equals("area:unknown")) {
            mDropDownMenu.setTabText(getString(R.string.other), 0);
        } else {
            mDropDownMenu.setTabText(area, 0);
        }

        if (SnbStringUtil.isBlank(type)) {
            mDropDownMenu.setTabText(types.get(0), 2);
        } else {
            mDropDownMenu.setTabText(type, 2);
        }

        // group is not checked against the rebuilt group menu, so a name no longer offered there
        // still shows as the tab text.
        if (SnbStringUtil.isBlank(group)) {
            mDropDownMenu.setTabText(allDeviceGroup.get(0), 4);
        } else {
            mDropDownMenu.setTabText(group, 4);
        }
    }

    /**
     * Puts names that differ only in their digits together, ordered by trailing number. It buckets
     * by the name with every digit run removed, sorts each bucket numerically, then sorts the
     * whole list by that digit-free key in descending string order; the stable sort keeps each
     * bucket's numeric order. Lamp10, Fan1, Lamp2 end as Lamp2, Lamp10, Fan1, because "Lamp" sorts
     * after "Fan".
     */
    private void sortByNameNum(List<Device> list) {
        Map<String, List<Device>> tempMap = new HashMap<>();
        for (Device device : list) {
            // All digit runs are removed, not only trailing ones, so "A1B2" and "AB" share the key
            // "AB".
            String key = device.getName().replaceAll("\\d+", "");
            if (tempMap.get(key) == null) tempMap.put(key, new ArrayList<Device>());
            tempMap.get(key).add(device);
        }
        list.clear();
        Set<String> keySet = tempMap.keySet();
        for (String key : keySet) {
            Collections.sort(tempMap.get(key), new Comparator<Device>() {
                @Override
                public int compare(Device lhs, Device rhs) {
                    // The regex drops everything up to the last non-digit before the trailing
                    // digits, so "Lamp12" parses as 12 and "12" stays 12. A name without
                    // trailing digits fails to parse and is placed after names that parse.
                    long lhsNum = trailingNum(lhs.getName());
                    long rhsNum = trailingNum(rhs.getName());
                    return lhsNum < rhsNum ? -1 : (lhsNum == rhsNum ? 0 : 1);
                }
            });
            list.addAll(tempMap.get(key));
        }

        // rhs is compared to lhs, so keys run in descending order; this pass replaces the HashMap
        // order in which the buckets were appended.
        Collections.sort(list, new Comparator<Device>() {
            @Override
            public int compare(Device lhs, Device rhs) {
                String lhsNameType = lhs.getName().replaceAll("\\d+", "");
                String rhsNameType = rhs.getName().replaceAll("\\d+", "");
                return rhsNameType.compareTo(lhsNameType);
            }
        });
    }

    /**
     * Returns Long.MAX_VALUE for any name that does not reduce to an int, including names without
     * trailing digits, digit runs beyond the int range and a null name.
     */
    private static long trailingNum(String name) {
        try {
            // The greedy .* backs off to the last non-digit that is followed by digits and drops
            // it with all before it: "Lamp-3" becomes "3", while "A1B" becomes "1B" and fails to
            // parse.
            return Integer.parseInt(name.replaceAll(".*[^\\d](?=(\\d+))", ""));
        } catch (Exception ex) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Regroups the list so devices with the same device-group key sit together, keeping their
     * relative order within each key; the keys come out in HashMap order, so the order between
     * keys is unspecified.
     */
    private void sortByAssortDevice(List<Device> list) {
        Map<String, List<Device>> tempMap = new HashMap<>();
        for (Device device : list) {
            String key = device.getDeviceGroup();
            // A device whose key is literally "1" therefore shares a bucket with every ungrouped
            // device.
            if (key.equals("")) key = "1";//未分组设备默认为1组
            if (tempMap.get(key) == null) tempMap.put(key, new ArrayList<Device>());
            tempMap.get(key).add(device);
        }
        list.clear();
        Set<String> keySet = tempMap.keySet();
        for (String key : keySet) {
            list.addAll(tempMap.get(key));
        }
    }

    /**
     * Re-renders from the cache on every start, such as on returning from an editor; on the first
     * start init has emptied the cache in onCreate, so unless the query has already answered,
     * showData is left to the response.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(MyApp.cacheDevices != null && MyApp.cacheDevices.getDevices().size() > 0)
            showData();
    }

    /**
     * Orders by vdt descending, so vdt 1 comes before vdt 0; the equal case returns 0 just as the
     * difference would.
     */
    private void sortByVdt(List<Device> list) {
        Collections.sort(list, new Comparator<Device>() {
            @Override
            public int compare(Device lhs, Device rhs) {
                if (rhs.getVdt() - lhs.getVdt() == 0)
                    return 0;
                return rhs.getVdt() - lhs.getVdt();
            }
        });
    }

    /**
     * Sends NetManager the ids of the selected devices that hold a group named like the current
     * group filter, together with that name. If none of them is in that group, it only returns to
     * normal mode without a request.
     */
    private void removeGroup(final List<Device> selectList) {
        if (selectList.size() < 1) return;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectList.size(); i++) {
            boolean isSelect = false;
            Device device = selectList.get(i);
            // The loop breaks on the first matching group, so a device is added once even if it
            // lists the name more than once.
            for (DeviceGroup deviceGroup : device.getGroups()) {
                if (deviceGroup.getName().equals(group)) {
                    isSelect = true;
                    break;
                }
            }
            if (isSelect) {
                if (sb.length() < 1) {
                    sb.append(device.getId());
                } else {
                    sb.append("," + device.getId());
                }
            }
        }

        if (sb.length() < 1) {
            changeCurrentModel(MODEL_NORMAL);
            mAdapter.setCbVisibility(false);
            return;
        }

        NetManager.getInstance().removeGroup(new OnNetListener() {

            @Override
            public void onSuccess(String resp) {
                changeCurrentModel(MODEL_NORMAL);
                mAdapter.setCbVisibility(false);
                // On success the matching group entry is dropped from each selected device's own
                // group list; the break right after remove ends the for-each before its iterator
                // would fail on the changed list.
                for (int i = 0; i < selectList.size(); i++) {
                    Device device = selectList.get(i);
                    for (DeviceGroup deviceGroup : device.getGroups()) {
                        if (deviceGroup.getName().equals(group)) {
                            device.getGroups().remove(deviceGroup);
                            break;
                        }
                    }
                }
                // filterDevice re-filters dataList from the cache, so devices that left the group
                // drop out of view; it does not apply the showData sorts, so rows follow cache
                // order until showData runs again.
                filterDevice();
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int err) {
                changeCurrentModel(MODEL_NORMAL);
                mAdapter.setCbVisibility(false);
                Toast.makeText(DevicesManagerActivity.this, getString(R.string.error_no_network),
                        Toast.LENGTH_SHORT).show();
            }
        }, sb.toString(), group);
    }

    /**
     * Sends the comma-joined ids of every selected device; an empty selection only shows a toast.
     * On success the devices leave both the cache and dataList before showData rebuilds menus and
     * rows; on failure only the mode and checkboxes are reset.
     */
    private void deleteDevice(final List<Device> selectList) {
        if (selectList.size() < 1) {
            Toast.makeText(DevicesManagerActivity.this,
                    getString(R.string.please_select_the_device_you_want_to_delete), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectList.size(); i++) {
            Device device = selectList.get(i);
            if (i == 0) {
                sb.append(device.getId());
            } else {
                sb.append("," + device.getId());
            }
        }

        NetManager.getInstance().deleteDevice(new OnNetListener() {

            @Override
            public void onSuccess(String resp) {
                Toast.makeText(DevicesManagerActivity.this,
                        getString(R.string.delete_succeed), Toast.LENGTH_SHORT)
                        .show();
                changeCurrentModel(MODEL_NORMAL);
                mAdapter.setCbVisibility(false);
                // removeAll relies on Device.equals to find the elements to drop.
                MyApp.cacheDevices.getDevices().removeAll(selectList);
                dataList.removeAll(selectList);
                showData();
            }

            @Override
            public void onFailure(int err) {
                changeCurrentModel(MODEL_NORMAL);
                mAdapter.setCbVisibility(false);
                Toast.makeText(DevicesManagerActivity.this, getString(R.string.error_no_network),
                        Toast.LENGTH_SHORT).show();
            }
        }, sb.toString());
    }

    public int getCurrentModel() {
        return currentModel;
    }

    /**
     * Request codes for the screens started here; onActivityResult branches on them and only acts
     * on RESULT_OK.
     */
    public static final int requestCodeEdit = 2;
    public static final int requestCodeAdd = 3;
    public static final int requestCodeGroup = 4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCodeEdit && resultCode == RESULT_OK) {
            Device device = (Device) data.getSerializableExtra("editDevice");
            // A missing editDevice extra returns before showData runs.
            if (device == null) return;

            String id = device.getId();
            String name = device.getName();
            String groupName = device.getGroupName();
            // The raw sentinel is stored as a blank area, as showData does for the cache.
            if (groupName.equals("area:unknown"))
                groupName = "";

            // Only the first device with a matching id in the cache and then in dataList gets the
            // new name and area; a null id or name skips both updates while showData still runs.
            if (id != null && name != null) {
                List<Device> cacheDeviceList = MyApp.cacheDevices.getDevices();
                for (int i = 0; i < cacheDeviceList.size(); i++) {
                    Device temp = cacheDeviceList.get(i);
                    if (temp.getId().equals(id)) {
                        temp.setName(name);
                        temp.setGroupName(groupName);
                        break;
                    }
                }

                for (int i = 0; i < dataList.size(); i++) {
                    Device temp = dataList.get(i);
                    if (temp.getId().equals(id)) {
                        temp.setName(name);
                        temp.setGroupName(groupName);
                        break;
                    }
                }
            }
            showData();
        } else if (requestCode == requestCodeAdd && resultCode == RESULT_OK) {
            area = getString(R.string.whole);
            type = getString(R.string.whole);
            queryAllDevice();
            areaAdapter.setCheckItem(0);
            mDropDownMenu.setTabText(areas.get(0), 0);
            typeAdapter.setCheckItem(0);
            mDropDownMenu.setTabText(types.get(0), 2);
        } else if (requestCode == requestCodeGroup && resultCode == RESULT_OK) {
            // The extra is cast unchecked to a list of strings; each device in dataList whose id
            // matches a selected device gets these groups through newGroup, and devices currently
            // filtered out of dataList are not touched.
            List<String> newGroups = (List<String>) data.getSerializableExtra("groups");

            for (Device device : dataList) {
                for (Device d : selectGroupList) {
                    if (device.getId().equals(d.getId())) {
                        device.newGroup(newGroups);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // The kept selection is cleared only after the loop above has read it.
            mAdapter.setCbVisibility(false);
            selectGroupList.clear();
            changeCurrentModel(MODEL_NORMAL);
        }
    }

    //{{ Search function
    private void filterDevice() {
        // Rebuilds dataList from the full cache by applying three filters in turn: area, then type
        // label, then group. Area Kitchen, the switch label as type and group whole keep only
        // kitchen devices whose type maps to that label.
        dataList.clear();
        final String whole = context.getString(R.string.whole);
        // The static area is copied into a local so blank and sentinel values can be remapped
        // without changing the stored choice: blank becomes whole, and the sentinel becomes an
        // empty string matching devices with an empty or sentinel area.
        String area = DevicesManagerActivity.area;
        if (SnbStringUtil.isBlank(area)) {
            area = whole;
        } else if (area.equals("area:unknown")) {
            area = "";
        }

        List<Device> devicesAreaList = new ArrayList<>();

        for (Device device : MyApp.cacheDevices.getDevices()) {
            if (area.equals(whole)) {
                devicesAreaList.add(device);
            } else if (area.length() == 0 && (device.getGroupNameOnly().length() == 0 || device.getGroupNameOnly().equals("area:unknown"))) {
                devicesAreaList.add(device);
            } else if (area.equals(device.getGroupNameOnly())) {
                devicesAreaList.add(device);
            }
        }

        List<Device> devicesTypeList = new ArrayList<>();
        for (Device device : devicesAreaList) {
            // A blank type and the whole label both let every device through; otherwise the
            // device's type is looked up in typeMap and compared with the chosen label.
            if (SnbStringUtil.isBlank(type) || type.equals(whole)) {
                devicesTypeList.add(device);
            } else if (type.equals(typeMap.get(device.getType().name()))) {
                devicesTypeList.add(device);
            }
        }

        List<Device> devicesGroupList = new ArrayList<>();
        for (Device device : devicesTypeList) {
            // With a group chosen, devices with vdt above 0 are dropped and the rest must list a
            // group whose name equals the field group; the loop variable shadows that field, hence
            // this.group.
            if (group.equals(whole)) {
                devicesGroupList.add(device);
            } else if (device.getVdt() > 0) {
                continue;
            } else {
                for (DeviceGroup group : device.getGroups()) {
                    if (group.getName().equals(this.group)) {
                        devicesGroupList.add(device);
                        break;
                    }
                }
            }
        }

        dataList.addAll(devicesGroupList);
    }
    //}}

    @Override
    public void onBackPressed() {
        // Back first closes an open drop-down menu and only leaves the screen when none is
        // showing.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * position indexes dataList and the object argument is unused. In normal mode the device's
     * type picks its editor, started with requestCodeEdit so the result reaches the edit branch of
     * onActivityResult; the casts need context to be a DevicesManagerActivity.
     */
    @Override
    public void onClick(int position, Object o) {
        Device device = dataList.get(position);
        if (((DevicesManagerActivity) context).getCurrentModel() == DevicesManagerActivity.MODEL_NORMAL) {
            // Tests run in order and the first match wins; the IR test uses endsWith, so any type
            // name ending in IR lands here, and a device whose function type is INDUCTOR also goes
            // to DeviceEditActivity whatever its type.
            if (device.getType().name().equals(DeviceType.REMOTE.name())
                    || device.getType().name().equals(DeviceType.SWITCH.name())
                    || device.getType().name().equals(DeviceType.ALARM.name())// 防区用switch的编辑界面
                    || device.getType().name().endsWith(DeviceType.IR.name())// UIR
                    || device.getType().name().equals(DeviceType.CURTAIN.name())// 窗帘
                    || device.getType().name().equals(DeviceType.SOCKET.name())
                    || device.getType().name().equals(DeviceType.RGB.name())
                    || device.getType().name().equals(DeviceType.SENSOR.name())
                    || device.getType().name().equals(DeviceType.DIMMER.name())// 调光
                    || device.getType().name().equals(DeviceType.FINGERPRINT_LOCK.name())// 指纹锁
                    || device.getFunctionType().equals(FunctionType.INDUCTOR)) {// 人感
                Intent intent = new Intent(context, DeviceEditActivity.class);
                intent.putExtra("id", device.getId());
                ((DevicesManagerActivity) context).startActivityForResult(intent, requestCodeEdit);
            } else if (device.getType().name().equals(DeviceType.CENTRAL_AIR_CONVERTER.name())) {
                Intent intent = new Intent(context, DeviceZyktActivity.class);
                intent.putExtra("id", device.getId());
                ((DevicesManagerActivity) context).startActivityForResult(intent, requestCodeEdit);
            } else if (device.getType().name().equals(DeviceType.BGM.name())) {// 背景音乐
                Intent intent = new Intent(context, BgmEditActivity.class);
                intent.putExtra("id", device.getId());
                intent.putExtra("isEidt", true);
                startActivityForResult(intent, requestCodeEdit);
            } else if (device.getType().name().equals(DeviceType.CAMERA.name())) {
                Intent intent = new Intent(context, CameraEditActivity.class);
                intent.putExtra("id", device.getId());
                ((DevicesManagerActivity) context).startActivityForResult(intent, requestCodeEdit);
            } else if (device.getType().name().equals(DeviceType.VIRTUAL_CUSTOM_REMOTE.name())) {// 自定义遥控器
                Intent intent = new Intent(context, CustomRemoteActivity.class);
                intent.putExtra("id", device.getId());
                ((DevicesManagerActivity) context).startActivityForResult(intent, requestCodeEdit);
            } else if (device.getType().name().equals(DeviceType.VIRTUAL_TV_DVD_REMOTE.name()) ||
                    device.getType().name().equals(DeviceType.VIRTUAL_AIR_REMOTE.name()) ||
                    device.getType().name().equals(DeviceType.VIRTUAL_RGB_REMOTE.name()) ||
                    device.getType().name().equals(DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name())) {
                // Virtual remotes split by function type: air-pair and TV-pair remotes have their
                // own screens, and every other virtual remote opens AddRemoteActivity; all three
                // also receive the type name.
                if (device.getFunctionType().name().equals(FunctionType.AIR_PAIR_REMOTE.name())) {
                    Intent intent = new Intent(context, AddAirPairRemoteActivity.class);
                    intent.putExtra("id", device.getId());
                    intent.putExtra("type", device.getType().name());
                    ((DevicesManagerActivity) context).startActivityForResult(intent, requestCodeEdit);
                } else if (device.getFunctionType().name().equals(FunctionType.TV_PAIR_REMOTE.name())) {
                    Intent intent = new Intent(context, TvPairRemoteActivity.class);
                    intent.putExtra("id", device.getId());
                    intent.putExtra("type", device.getType().name());
                    ((DevicesManagerActivity) context).startActivityForResult(intent, requestCodeEdit);
                } else {
                    Intent intent = new Intent(context, AddRemoteActivity.class);
                    intent.putExtra("id", device.getId());
                    intent.putExtra("type", device.getType().name());
                    ((DevicesManagerActivity) context).startActivityForResult(intent, requestCodeEdit);
                }
            } else {
                // Types matched by no branch above fall back to the generic editor.
                Intent intent = new Intent(context, DeviceEditActivity.class);
                intent.putExtra("id", device.getId());
                ((DevicesManagerActivity) context).startActivityForResult(intent, requestCodeEdit);
            }
        } else {
            // Outside normal mode the click flips the row's checked state in the adapter.
            boolean isChecked = mAdapter.getDviceCheckStatus(device);
            mAdapter.check(device, !isChecked);
        }
    }

    /**
     * A long press on any row enters a selection mode and shows the checkboxes: remove-group mode
     * when a group other than whole is chosen, delete mode otherwise.
     */
    @Override
    public void onLongClick(int position, Object o) {
        if (!group.equals(getString(R.string.whole))) {
            changeCurrentModel(MODEL_REMOVE_GROUP);
        } else {
            changeCurrentModel(MODEL_DELETE);
        }
        mAdapter.setCbVisibility(true);
    }
}
