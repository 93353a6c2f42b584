/*
 * Lets the user pick a device to associate, and for a device with several ways one or more of
 * those ways, then hands the choice back through the activity result. onCreate seeds selectMap
 * from any incoming DA_DeviceId and DA_WayId. queryDevice then fetches switch, dimmer, socket,
 * curtain, fingerprint-lock and thermostat-fresh-air devices, and initData rebuilds the area and
 * type dropdown lists from the result. Picking a dropdown entry calls showData, which filters
 * devices into listData for DeviceListAdapter. Ticking a row either returns at once or opens
 * showGang's way picker, and each exit that keeps or clears a choice goes through okAndReturn,
 * which also echoes the incoming wayId.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.GirdDropDownAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.DropDownMenu;
import net.zenradex.smarthome.util.SnbStringUtil;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Devices;

/**
 * Lists devices filtered by area and type and returns the selected device and ways as the result.
 */
public class AsrAssociateDeviceActivity extends BaseActivity {

    /**
     * Dropdown panels, added in the same order as headers: the area list first, then the type
     * list.
     */
    private List<View> popupViews = new ArrayList<View>();
    private GirdDropDownAdapter areaAdapter;
    private GirdDropDownAdapter typeAdapter;
    private DeviceListAdapter deviceListAdapter;
    @ViewInject(R.id.listView)
    ListView deviceListView;

    @ViewInject(R.id.dropDownMenu)
    private DropDownMenu mDropDownMenu;

    private List<String> headers = new ArrayList<String>();

    /**
     * Dropdown entries for both filters; index 0 is the "whole" label, which matches every device
     * in showData.
     */
    private List<String> areas = new ArrayList<String>();
    private List<String> types = new ArrayList<String>();
    /**
     * Maps DeviceType enum names to display labels. The type filter and the types list compare
     * these labels, not enum names, so a device whose type is missing here gets a null label.
     */
    private Map<String, String> typeMap = new HashMap<String, String>();
    /**
     * Current filter selections, held as display labels; both start as the "whole" label and
     * change on dropdown clicks.
     */
    private String area;
    private String type;

    /**
     * devices holds the full fetched result; listData is the filtered subset that
     * DeviceListAdapter shows, rebuilt by showData and initData.
     */
    private List<Device> devices = new ArrayList<Device>();
    private List<Device> listData = new ArrayList<Device>();
    /**
     * Current association under the keys DA_DeviceId, DA_WayId (one id or a comma-joined list) and
     * DA_Name; okAndReturn copies these into the result, so an empty map returns null extras.
     */
    private Map<String, String> selectMap = new HashMap<String, String>();
    /**
     * Incoming wayId extra, passed back unchanged by okAndReturn.
     */
    private String remoteWayId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_asr_device);

        // ViewUtils.inject fills the @ViewInject fields; it must run before init, which uses
        // mDropDownMenu.
        ViewUtils.inject(this);
        init();

        ((Button) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back button reports RESULT_OK with no extras, unlike the
                // cancel path of the unassociate dialog.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        deviceListAdapter = new DeviceListAdapter();
        deviceListView.setAdapter(deviceListAdapter);
        final Intent intent = getIntent();
        // An existing association pre-seeds selectMap so getView ticks that device's box and
        // showGang pre-ticks its ways; DA_Name is not passed in, so it stays unset until a new
        // choice is made.
        if (intent.getStringExtra("DA_DeviceId") != null) {
            selectMap.clear();
            selectMap.put("DA_DeviceId", intent.getStringExtra("DA_DeviceId"));
            selectMap.put("DA_WayId", intent.getStringExtra("DA_WayId"));
        }
        remoteWayId = intent.getStringExtra("wayId");
        queryDevice();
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

        // Each dropdown panel is a ListView whose adapter is built from the areas or types list.
        ListView areaListView = new ListView(this);
        areaAdapter = new GirdDropDownAdapter(this, areas);
        areaListView.setDividerHeight(0);
        areaListView.setAdapter(areaAdapter);

        ListView typeListView = new ListView(this);
        typeListView.setDividerHeight(0);
        typeAdapter = new GirdDropDownAdapter(this, types);
        typeListView.setAdapter(typeAdapter);

        //init popupViews
        popupViews.add(areaListView);
        popupViews.add(typeListView);

        View popupMenuView = View.inflate(context, R.layout.down_menu_layout, null);

        //init mDropDownMenu
        mDropDownMenu.setDropDownMenu(headers, popupViews, popupMenuView);

        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both filters stay applied: changing the area keeps the current type, and
                // showData reapplies both.
                area = areas.get(position);
                areaAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(area);
                mDropDownMenu.closeMenu();
                showData();
            }
        });
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = types.get(position);
                typeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(type);
                mDropDownMenu.closeMenu();
                showData();
            }
        });
    }

    /**
     * Filters in two passes, area into tmp and then type into listData. The "whole" area passes
     * every device. The unknown or "other" area becomes an empty tmpArea, which matches devices
     * whose group name is empty or "area:unknown". Any other area must equal getGroupNameOnly
     * exactly. Example: area "Kitchen" with the DIMMER label keeps only dimmers grouped as
     * "Kitchen".
     */
    private void showData() {
        listData.clear();
        String tmpArea = area;
        if (area.equals("area:unknown") || area.equals(getString(R.string.other))) {
            tmpArea = "";
        }
        String whole = context.getString(R.string.whole);
        List<Device> tmp = new ArrayList<>();
        for (Device d : devices) {
            if (tmpArea.equals(whole)) {
                tmp.add(d);
            } else if (tmpArea.length() == 0 && (d.getGroupNameOnly().length() == 0 || d.getGroupNameOnly().equals("area:unknown"))) {
                tmp.add(d);
            } else {
                if (tmpArea.equals(d.getGroupNameOnly())) {
                    tmp.add(d);
                }
            }
        }
        for (Device d : tmp) {
            if (type.equals(whole)) {
                listData.add(d);
            } else {
                // The device's enum name is mapped through typeMap and the resulting label is
                // compared with the chosen one.
                if (type.equals(typeMap.get(d.getType().name()))) {
                    listData.add(d);
                }
            }
        }
        deviceListAdapter.notifyDataSetChanged();
    }

    /**
     * Requests only the six listed types, sent as one comma-joined string of enum names such as
     * "SWITCH,DIMMER,..."; the type dropdown is later built from what comes back.
     */
    private void queryDevice() {
        String ts = DeviceType.SWITCH.name() + "," + DeviceType.DIMMER.name() +
                "," + DeviceType.SOCKET.name() +
                "," + DeviceType.CURTAIN.name() +
                "," + DeviceType.FINGERPRINT_LOCK.name() +
                "," + DeviceType.THERMOSTAT_FRESH_AIR.name();
        NetManager.getInstance().queryDevicesByCondition(ts, new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                // On success the previous list is replaced, not merged. On failure, devices and
                // the dropdowns keep their earlier contents and only a toast appears.
                devices.clear();
                Gson gson = new Gson();
                Devices ds = gson.fromJson(data, Devices.class);
                for (Device d : ds.getDevices()) {
                    devices.add(d);
                }
                initData();
            }

            @Override
            public void onFailure(int errorNo) {
                Toast.makeText(AsrAssociateDeviceActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resets listData to every device, ignoring the current filters, and rebuilds both dropdowns
     * from the devices' groups and types.
     */
    private void initData() {
        listData.clear();
        listData.addAll(devices);

        areas.clear();
        areas.add(getString(R.string.whole));

        // A selection of the "other" label is mapped back to "area:unknown". Because areas holds
        // only the "whole" label at this point, the check below keeps area only if it equals that
        // label and otherwise blanks it.
        if (("" + area).equals(getString(R.string.other))) {
            area = "area:unknown";
        }
        if (!SnbStringUtil.isBlank(area)) {
            boolean found = false;
            for (String s : areas) {
                if (s.equals(area)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                area = "";
            }
        }
        types.clear();
        Map<String, String> areasTmp = new HashMap();
        for (int i = 0; i < devices.size(); i++) {
            Device d = devices.get(i);
            // Devices in the "area:unknown" group get an empty group name here, so they add an
            // empty entry to the area list.
            if (d.getGroupNameOnly().equals("area:unknown")) {
                d.setGroupName("");
            }
            // A group name may list several areas separated by commas, and each becomes an entry;
            // areasTmp's keys drop duplicates. Example: "Kitchen,Hall" and "Hall" give Kitchen and
            // Hall once each, and an empty name adds one empty entry.
            for (String a : d.getGroupName().split(",")) {
                areasTmp.put(a, a);
            }
            // Type labels are gathered in the order devices first show them, then the "whole"
            // label is put in front.
            String ts = typeMap.get(d.getType().name());
            if (!types.contains(ts)) {
                types.add(ts);
            }
        }
        types.add(0, getString(R.string.whole));
        if (!SnbStringUtil.isBlank(type)) {
            boolean found = false;
            for (String s : types) {
                // "" + s turns a null label from an unmapped type into "null" so equals cannot
                // throw; a stored type that is not among the new labels is blanked.
                if (("" + s).equals(type)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                type = "";
            }
        }
        // HashMap key order is unspecified, so the area entries after "whole" have no fixed order
        // between refreshes.
        Set<String> tsAreas = areasTmp.keySet();
        for (String a : tsAreas) {
            if (a.equals("area:unknown")) {
                a = getString(R.string.other);
            }
            areas.add(a);
        }

        // All three adapters are notified because their lists were changed in place above.
        typeAdapter.notifyDataSetChanged();
        areaAdapter.notifyDataSetChanged();
        deviceListAdapter.notifyDataSetChanged();
    }

    /**
     * Rows come from listData; each row's checkbox drives the association flow.
     */
    class DeviceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so the checkbox state comes only from
            // selectMap and a new click listener is bound each time.
            View v = LayoutInflater.from(context).inflate(R.layout.select_device_item, parent, false);
            final Device item = listData.get(position);
            TextView nameTV = (TextView) v.findViewById(R.id.name);
            nameTV.setText(item.getName());
            final CheckBox cb = (CheckBox) v.findViewById(R.id.cb);
            // Matching on device id alone ticks the box even when only some of the device's ways
            // are associated.
            if (item.getId().equals(selectMap.get("DA_DeviceId"))) {
                cb.setChecked(true);
            }
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the CheckBox has already toggled, so true means
                    // the user just ticked it.
                    if (cb.isChecked()) {
                        // A single-way device needs no choice, so its only way id is stored and
                        // the activity returns at once; a device with more ways goes to showGang.
                        if (item.getDeviceWayList().size() == 1) {
                            selectMap.put("DA_DeviceId", item.getId());
                            selectMap.put("DA_Name", item.getName());
                            selectMap.put("DA_WayId", item.getDeviceWayList().get(0).getId());
                            okAndReturn();
                        } else {
                            showGang(item, cb);
                        }
                    } else {
                        // Unticking asks for confirmation. Confirming clears selectMap, so
                        // okAndReturn sends null DA_DeviceId, DA_WayId and DA_Name. Cancelling
                        // ends with RESULT_CANCELED and no extras.
                        AlertDialog.Builder b = new AlertDialog.Builder(AsrAssociateDeviceActivity.this)
                                .setMessage(getString(R.string.cancel_associate) + "?")
                                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectMap.clear();
                                        okAndReturn();
                                    }
                                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        setResult(RESULT_CANCELED, intent);
                                        finish();
                                    }
                                });
                        b.show();
                    }
                }
            });
            return v;
        }
    }

    /**
     * Builds the RESULT_OK payload from selectMap plus remoteWayId and closes the activity.
     */
    private void okAndReturn() {
        Intent intent = new Intent();
        intent.putExtra("DA_DeviceId", selectMap.get("DA_DeviceId"));
        intent.putExtra("DA_WayId", selectMap.get("DA_WayId"));
        intent.putExtra("DA_Name", selectMap.get("DA_Name"));
        intent.putExtra("wayId", remoteWayId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens a multi-choice dialog of the device's way names, pre-ticked from selectMap only when
     * this device is the associated one.
     */
    private void showGang(final Device device, final CheckBox cb) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] ss = new String[device.getDeviceWayList().size()];
        final boolean[] checkedItem = new boolean[ss.length];
        String wayIds = device.getId().equals(selectMap.get("DA_DeviceId")) ? selectMap.get("DA_WayId") : null;
        if (wayIds == null) wayIds = "";
        // Wrapping the list in commas lets each id be matched whole. Example: "7,12" becomes
        // ",7,12,"; way id 12 is looked up as ",12," and matches, while way id 2 as ",2," does
        // not.
        wayIds = "," + wayIds + ",";
        int i = 0;
        for (DeviceWay deviceWay : device.getDeviceWayList()) {
            ss[i] = deviceWay.getName();
            // The stored DA_WayId may be a comma-joined list, so it is searched for the whole
            // comma-delimited id to pre-tick the earlier choice.
            if (wayIds.indexOf("," + deviceWay.getId() + ",") != -1) {
                checkedItem[i] = true;
            }
            i++;
        }
        // The listener is empty because the dialog writes each toggle into the checkedItem array
        // passed here, and the confirm handler reads that array.
        builder.setMultiChoiceItems(ss, checkedItem, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

            }
        });
        builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // selectMap is cleared before rebuilding, so any earlier association, even with
                // another device, is dropped. Ticked way ids are joined with commas in list order:
                // ways with ids 5, 8 and 9, with the first and last ticked, give "5,9". With
                // nothing ticked the map stays empty, the checkbox is unticked and the activity
                // stays open.
                selectMap.clear();
                String s = "";
                for (int i = 0; i < checkedItem.length; i++) {
                    if (checkedItem[i]) {
                        if (s.length() < 1) {
                            s = device.getDeviceWayList().get(i).getId();
                        } else {
                            s += "," + device.getDeviceWayList().get(i).getId();
                        }
                    }
                }
                if (s.length() > 0) {
                    selectMap.put("DA_DeviceId", device.getId());
                    selectMap.put("DA_Name", device.getName());
                    selectMap.put("DA_WayId", s);
                }
                if (selectMap.size() > 0) {
                    okAndReturn();
                } else {
                    cb.setChecked(false);
                }
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unticks unless this device holds the association. With a previous association
                // for this device in selectMap, the box stays checked.
                if (!device.getId().equals(selectMap.get("DA_DeviceId"))) {
                    cb.setChecked(false);
                }
            }
        });
        builder.create().show();
    }
}
