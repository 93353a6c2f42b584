/*
 * Shows the devices of a scene being edited in a list that can be filtered by area and by device
 * type through a two-tab drop-down menu. onCreate first builds the headers and 'whole' entries.
 * findView then creates the menu lists and the device adapter over shared lists. Only after that
 * does initData parse the scene JSON held in SceneEditActivity.formStr to fill the area choices,
 * the type choices and the device list. Picking a menu entry rebuilds dataList from the parsed
 * form with filterDevice and reapplies the sort chain, while a successful result from another
 * screen refreshes the list and uploads the scene held in SceneEditActivity.scene.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.GirdDropDownAdapter;
import net.zenradex.smarthome.adapter.SceneDeviceAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.DropDownMenu;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.SceneSettingForm;

public class SceneDeviceActivity extends BaseActivity {
    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu mDropDownMenu;
    private ProgressDialog pd;
    /**
     * Popup list views in the same order as headers: index 0 is the area list and index 1 the type
     * list.
     */
    private List<View> popupViews = new ArrayList<>();
    private GirdDropDownAdapter typeAdapter;
    private GirdDropDownAdapter areaAdapter;
    private ListView listView;

    public SceneDeviceAdapter mAdapter;
    private SceneSettingForm form;
    private List<String> headers = new ArrayList<>();
    /**
     * Area and type choices; the drop-down adapters hold these same list objects, so initData
     * edits them in place and then only notifies the adapters.
     */
    private List<String> areas = new ArrayList<>();
    private List<String> types = new ArrayList<>();
    /**
     * Currently selected area and type labels, both starting as the 'whole' string; filterDevice
     * reads both, so choosing in one tab keeps the other tab's selection in effect.
     */
    private String area;
    private String type;
    /**
     * Devices currently shown; mAdapter is built over this list, so filtering and sorting mutate
     * it in place rather than replacing it.
     */
    private List<Device> dataList = new ArrayList<>();
    /**
     * Maps DeviceType names to the localized labels shown in the type menu; a device whose type
     * name is missing here adds no type entry and is only listed while the type filter is 'whole'.
     */
    private Map<String, String> typeMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_device);
        ViewUtils.inject(this);
        // init must run before findView, which hands headers, areas and types to the menu and
        // adapters, and findView must run before initData, which notifies the adapters it creates.
        init();
        findView();
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingText));
        // The dialog cannot be cancelled by the user; both return paths of initData dismiss it.
        pd.setCancelable(false);
        pd.show();
        initData();
    }

    private void init() {
        headers.add(getString(R.string.area));
        headers.add(getString(R.string.type));
        areas.add(getString(R.string.whole));
        area = getString(R.string.whole);
        types.add(getString(R.string.whole));
        type = getString(R.string.whole);

        typeMap.put("SWITCH", getString(R.string.SWITCH));
        typeMap.put("DIMMER", getString(R.string.DIMMER));
        typeMap.put("BGM", getString(R.string.bgm));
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
        typeMap.put("VIRTUAL_CUSTOM_REMOTE", getString(R.string.VIRTUAL_CUSTOM_REMOTE));
        typeMap.put("CAMERA", getString(R.string.CAMERA));
        typeMap.put("FINGERPRINT_LOCK", getString(R.string.FINGERPRINT_LOCK));
        typeMap.put("UNKNOWN", getString(R.string.UNKNOWN));
        typeMap.put("RGB", getString(R.string.RGB));
        typeMap.put(DeviceType.SOCKET.name(), getString(R.string.SOCKET));
        typeMap.put(DeviceType.THERMOSTAT_FRESH_AIR.name(), getString(R.string.THERMOSTAT_FRESH_AIR));
    }

    private void initData() {
        String sceneForm = SceneEditActivity.formStr;
        // With no form JSON, the menus keep just their 'whole' entries, the list stays empty and
        // form stays null, which makes saveScene do nothing.
        if (sceneForm == null || "".equals(sceneForm)){
            pd.dismiss();
            return;
        }
        // Both lists are rebuilt: areas starts with 'whole', while types gets 'whole' inserted at
        // index 0 after the loop, so both menus lead with it.
        areas.clear();
        areas.add(getString(R.string.whole));
        types.clear();
        Gson gson = new Gson();
        form = gson.fromJson(sceneForm, SceneSettingForm.class);
        for (Device d : form.getDevices()) {
            // 检索区域
            String area = d.getGroupNameOnly();
            // The unknown-area marker is shown under the localized 'other' label and that label is
            // also written back to the device.
            if (area.equals("area:unknown")) {
                area = getString(R.string.other);
                d.setGroupName(area);
            }
            if (!"".equals(area) && !areas.contains(area))
                areas.add(area);
            // 检索类型
            String type = typeMap.get(d.getType().name());
            if (!types.contains(type) && !TextUtils.isEmpty(type))
                types.add(type);
        }
        types.add(0, getString(R.string.whole));
        // 更新type适配器
        typeAdapter.notifyDataSetChanged();
        areaAdapter.notifyDataSetChanged();
        // 更新设备
        dataList.clear();
        dataList.addAll(form.getDevices());
        // Collections.sort is stable, so each later step keeps the earlier order among its ties:
        // the result is by vdt descending, then grouped by device group, then by digit-stripped
        // name and trailing number.
        sortByNameNum(dataList);
        sortByAssortDevice(dataList);
        sortByVdt(dataList);
        mAdapter.setGroupName(getString(R.string.whole));
        mAdapter.notifyDataSetChanged();
        pd.dismiss();
    }

    /** 按vdt降序排序*/
    private void sortByVdt(List<Device> dList) {
        Collections.sort(dList, new Comparator<Device>() {
            @Override
            public int compare(final Device d1, final Device d2) {
                // Orders by vdt descending: d1 with vdt 5 against d2 with vdt 2 gives 2 - 5 = -3,
                // so the device with 5 comes first.
                if (d2.getVdt() - d1.getVdt() == 0) return 0 ;
                return d2.getVdt() - d1.getVdt();
            }
        });
    }
    /** 按名称排序*/
    private void sortByName(List<Device> dList){
        Collections.sort(dList, new Comparator<Device>() {
            @Override
            public int compare(final Device lhs, final Device rhs) {
                // Arguments are swapped, so names sort in descending order, e.g. "Lamp" before
                // "Fan".
                return rhs.getName().compareTo(lhs.getName());
            }
        });
    }
    /** 按设备分组归类*/
    private void sortByAssortDevice(List<Device> dataList){
        Map<String, List<Device>> map = new HashMap<>();
        for (Device ds : dataList) {
            String groups = ds.getDeviceGroup();
            // Devices with an empty group share the bucket of group "1"; buckets come out in
            // HashMap iteration order, not by key, while devices keep their relative order inside
            // a bucket.
            if (groups.equals("")) groups = "1";
            if (map.get(groups) == null) map.put(groups, new ArrayList<Device>());
            map.get(groups).add(ds);
        }
        dataList.clear();
        for (String key : map.keySet()) {
            dataList.addAll(map.get(key));
        }
    }
    /** 按名称（去掉数字）及名称末尾数字排序*/
    private void sortByNameNum(List<Device> dataList){
        Map<String, List<Device>> map = new HashMap<>();
        for (Device ds : dataList) {
            String name_temp = ds.getName();
            // Every run of digits is removed, not just a trailing one, so "Light3" and "Light12"
            // share the key "Light".
            name_temp = name_temp.replaceAll("\\d+","");
            if (map.get(name_temp) == null) map.put(name_temp, new ArrayList<Device>());
            map.get(name_temp).add(ds);
        }
        dataList.clear();
        for (String key : map.keySet()) {
            Collections.sort(map.get(key), new Comparator<Device>() {
                @Override
                public int compare(Device lhs, Device rhs) {
                    // Within a key, devices go in ascending trailing number, so Light3 (3)
                    // precedes Light12 (12), which a plain string comparison would reverse.
                    long l = trailingNumber(lhs.getName());
                    long r = trailingNumber(rhs.getName());
                    return l < r ? -1 : (l == r ? 0 : 1);
                }
            });
            dataList.addAll(map.get(key));
        }
        // This final stable sort orders the digit-stripped names descending, e.g. "Light" before
        // "Fan", while the ascending numbers within each name survive.
        Collections.sort(dataList, new Comparator<Device>() {
            @Override
            public int compare(Device lhs, Device rhs) {
                String r = rhs.getName().replaceAll("\\d+","");
                String l= lhs.getName().replaceAll("\\d+","");
                return r.compareTo(l);
            }
        });
    }
    private static long trailingNumber(String name) {
        try {
            // The regex deletes everything up to the last non-digit that is followed by digits:
            // "Light12" becomes "12" and yields 12, and a name of digits only is parsed whole.
            // "Light", "Light12a" and numbers beyond the int range all throw, so they fall to the
            // catch.
            return Integer.parseInt(name.replaceAll(".*[^\\d](?=(\\d+))", ""));
        } catch (Exception e) {
            // A name that cannot be parsed is placed after every parseable name.
            return Long.MAX_VALUE;
        }
    }
    public void findView() {
        Button back= (Button) findViewById(R.id.back_btn);
        if(back!=null) back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Leaves with RESULT_OK and an empty intent.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // init areaMenuView
        ListView areaView = new ListView(this);
        areaAdapter = new GirdDropDownAdapter(this, areas);
        areaView.setDividerHeight(0);
        areaView.setAdapter(areaAdapter);
        // init typeMenuView
        ListView typeView = new ListView(this);
        typeView.setDividerHeight(0);
        typeAdapter = new GirdDropDownAdapter(this, types);
        typeView.setAdapter(typeAdapter);
        // init popupViews
        popupViews.add(areaView);
        popupViews.add(typeView);
        // add item click listener
        areaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                area = areas.get(position);
                areaAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(area);
                mDropDownMenu.closeMenu();
                filterDevice();
                // The descending order from sortByName survives only among devices equal in
                // digit-stripped name and trailing number; the rest of the chain matches initData.
                sortByName(dataList);
                sortByNameNum(dataList);
                sortByAssortDevice(dataList);
                sortByVdt(dataList);
                mAdapter.notifyDataSetChanged();
                // 更新设备
            }
        });
        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = types.get(position);
                typeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(type);
                mDropDownMenu.closeMenu();
                filterDevice();
                sortByName(dataList);
                sortByNameNum(dataList);
                sortByAssortDevice(dataList);
                sortByVdt(dataList);
                mAdapter.notifyDataSetChanged();
                // 更新设备
            }
        });
        // init content view
        View contentView = View.inflate(context, R.layout.page_devices, null);
        listView = (ListView) contentView.findViewById(R.id.listView);
        // The adapter starts with an empty group name; initData sets it to 'whole' once data is
        // loaded.
        mAdapter = new SceneDeviceAdapter(context, "", dataList);
        listView.setAdapter(mAdapter);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        // init dropDownMenu
        mDropDownMenu.setDropDownMenu(headers, popupViews, contentView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled, and the device must exist in the parsed form;
        // otherwise nothing is refreshed or saved.
        if (resultCode == RESULT_OK) {
            String deviceId = data.getStringExtra("deviceId");
            String actionId = data.getStringExtra("wayId");
            Device device = form.findDeviceById(deviceId);
            if (device == null) return;
            if ((actionId != null && !"".equals(actionId)) || device.getDeviceWayList().size() > 0) {
                if (actionId == null || "".equals(actionId))
                    actionId = device.getDeviceWayList().get(0).getId();
            }
            // The list is redrawn and the whole scene held by SceneEditActivity is uploaded.
            mAdapter.notifyDataSetChanged();
            saveScene();
        }
    }

    // 保存场景设置
    public void saveScene() {
        if (form == null) return;
        Gson gson = new Gson();
        // The uploaded JSON comes from SceneEditActivity.scene, not from form; here form only
        // guards against running before data was loaded.
        String json = gson.toJson(SceneEditActivity.scene.getScene());
        NetManager.getInstance().updateScene( new OnNetListener() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int code) {
                // Success is not reported; failure goes through mHandler, so the toast is shown on
                // the handler's thread whichever thread runs this callback.
                mHandler.sendEmptyMessage(1);
            }
        }, json);
    }
    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses that
     * thread's looper; message 1 is the only one acted on.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(SceneDeviceActivity.this, getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     *过滤设备
     */
    private void filterDevice() {
        // Starts from every device in form, not from the current list, so changing one filter can
        // bring back devices hidden earlier.
        dataList.clear();
        String whole = context.getString(R.string.whole);
        // 过滤区域
        String area = this.area;
        // 'whole' keeps every device, an empty area keeps devices whose group is empty or the
        // unknown-area marker, and any other area needs an exact group match.
        if (area.equals("area:unknown")) area = "";
        List<Device> tmp1 = new ArrayList<Device>();
        for (Device d : form.getDevices()) {
            if (area.equals(whole)) tmp1.add(d);
            else if (area.length() == 0 && (d.getGroupNameOnly().length() == 0 || d.getGroupNameOnly().equals("area:unknown"))) tmp1.add(d);
            else if (area.equals(d.getGroupNameOnly())) tmp1.add(d);
        }
        // 过滤类型
        List<Device> tmp2 = new ArrayList<Device>();
        for (Device d : tmp1) {
            // Types are compared by their localized labels, so a device matches only when
            // typeMap's label for its type name equals the selection.
            if (type.equals(whole)) tmp2.add(d);
            else if (type.equals(typeMap.get(d.getType().name()))) tmp2.add(d);
        }
        dataList.addAll(tmp2);
    }

    /**
     * 返回操作 关闭PopUpMenu
     */
    @Override
    public void onBackPressed() {
        // Back closes an open menu first and leaves the screen only when no menu is showing.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }
}
