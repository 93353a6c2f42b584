/*
 * Drives the company device screen: it loads the account's servers, fetches the tag tree that
 * fills buildingMap, then asks for devices on the checked floors and groups them into area rows
 * shown through nested RecyclerView adapters. The start-up chain is quaryAllServerInfo, then
 * getAllTagData, then serverLooperOver, which passes the tree to the view and calls requestList.
 * Floor clicks and company choices rebuild the spinners and refilter the cached device list.
 * Device switches send on and off commands per way, while checkboxes mark ways as selected so
 * gotoCalendarView can turn them into a schedule form. Both adapters are created lazily by their
 * getters, and several methods use them directly, so both getters must run before refresh or
 * selection handlers fire.
 */
package net.zenradex.smarthome.activity.company.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.company.domain.ScheduleBundleForm;
import net.zenradex.smarthome.activity.company.schedule.CompanyScheduleEditActivity;
import net.zenradex.smarthome.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenradex.smarthome.base.recyclerview.ViewHolder;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.GsonBeanUtils;
import net.zenradex.smarthome.util.PreferencesUtil;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.ServerInfo;

/**
 * Presenter behind ICompanyPresenter; the ICompanyView it is given must also be a Context, since
 * it is cast to one for the repository, adapters, toasts and intents.
 */
public class CompanyHomePresenter implements ICompanyView.ICompanyPresenter {

    private DataRepository mDataRepository;
    /**
     * Flat list of devices from the last successful requestList; filterData regroups from it
     * without a new request, and gotoCalendarView scans it for selected ways.
     */
    private List<Device> mDeviceDataList = new ArrayList<>();
    private BaseRecyclerViewAdapter mDevItemAdapter;
    private BaseRecyclerViewAdapter mFloorAdapter;
    private ICompanyView mComanyView;
    /**
     * Grouped view data: buildingMap holds the building, floor, company and area levels from the
     * tag query, and listData holds the area rows the device adapter shows.
     */
    CompanyHomeDataWrapper mHomeEntity = new CompanyHomeDataWrapper();
    /**
     * Time of the last successful device response, in milliseconds; the offline check compares
     * each device's last active time against this stamp, not against the current clock.
     */
    private long requestTime = 0;
    /**
     * Offline window of two hours: 1000 * 60 * 60 * 2 = 7,200,000 ms.
     */
    private int offlineTime = 1000 * 60 * 60 * 2;
    /**
     * Account sent with the tag and device queries; it starts as the stored company account and is
     * replaced by quaryAllServerInfo.
     */
    private String username = "";
    /**
     * Servers known for the account; the switches look up each device's server here to get its id
     * and key.
     */
    private List<ServerInfo> mServerInfoList;

    /**
     * Sets the static SnbAppContext host and port from the stored company settings, which the
     * server queries below pass along, and loads the saved server list and account.
     */
    CompanyHomePresenter(ICompanyView comanyView) {
        this.mComanyView = comanyView;
        this.mDataRepository = new DataRepository((Context) mComanyView);
        SnbAppContext.host = mDataRepository.getCompanyHost();
        SnbAppContext.port = mDataRepository.getCompanyPort();
        mServerInfoList = GsonBeanUtils.INSTANCE.getServerInfoList();
        username = mDataRepository.getCompanyAccount();
    }


    @Override
    public BaseRecyclerViewAdapter getDevItemAdapter() {
        // Built once. The outer adapter is given mHomeEntity.listData at creation, and later
        // refreshes only call notifyDataSetChanged on it.
        if (mDevItemAdapter == null) {
            mDevItemAdapter = new BaseRecyclerViewAdapter<AreaListData>(R.layout
                    .company_device_list_item, (Context) mComanyView, mHomeEntity.listData) {
                @Override
                public void convert(final ViewHolder itemView, int position, final AreaListData data) {
                    itemView.setText(R.id.tv_area, data.getName());

                    final RecyclerView recyclerView = (RecyclerView) itemView.getView(R.id.recycler_view);
                    recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
                    ((CheckBox) itemView.getView(R.id.cb_area_all)).setOnCheckedChangeListener(new
                            CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // Only way index 1 is set by the area checkbox; ways 0 and 2
                                    // keep their selection.
                                    for (Device device : data.getDevices()) {
                                        device.getDeviceWayList().get(1).displaySelected = b;
                                    }

                                    // Posted to the row view so the full refresh runs on a later
                                    // pass of the UI queue, not inside this checkbox callback.
                                    itemView.itemView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });

                                    // Once any way in any area is found selected, the flag stays
                                    // true, so the loop yields whether at least one way is
                                    // selected; the view shows or hides the selection bar from it.
                                    boolean isHavaSelected = false;
                                    for (AreaListData listData : mHomeEntity.listData) {
                                        for (Device item : listData.getDevices()) {
                                            for (DeviceWay deviceWay : item.getDeviceWayList()) {
                                                if (isHavaSelected || deviceWay.displaySelected) {
                                                    isHavaSelected = true;
                                                } else {
                                                    isHavaSelected = false;
                                                }
                                            }
                                        }
                                    }
                                    mComanyView.setSelectWayLayoutVisible(isHavaSelected);
                                }
                            });

                    // A new grid adapter is made over this area's devices each time the area row
                    // is bound.
                    recyclerView.setAdapter(new BaseRecyclerViewAdapter<Device>(R.layout
                            .company_device_list_item_sub, (Context) mComanyView, data.getDevices()) {
                        @Override
                        public void convert(ViewHolder viewHolder, int position, final Device item) {
                            LinearLayout equipmentLay=(LinearLayout)viewHolder.getView(R.id.equipment_lay);
                            final CheckBox oneCheckBox = (CheckBox) viewHolder.getView(R.id.cb_one);
                            final CheckBox twoCheckBox = (CheckBox) viewHolder.getView(R.id.cb_two);
                            final ToggleButton toggleButton1 = (ToggleButton) viewHolder.getView(R.id.m_switch_one);
                            final ToggleButton toggleButton2 = (ToggleButton) viewHolder.getView(R.id.m_switch_two);
                            // Listeners are removed before the states are set. A recycled tile
                            // still carries the previous device's listeners, and setChecked would
                            // fire them, sending on or off commands or changing the selection for
                            // the wrong device.
                            oneCheckBox.setOnCheckedChangeListener(null);
                            twoCheckBox.setOnCheckedChangeListener(null);
                            toggleButton1.setOnCheckedChangeListener(null);
                            toggleButton2.setOnCheckedChangeListener(null);
                            oneCheckBox.setChecked(item.getDeviceWayList().get(0).displaySelected);
                            twoCheckBox.setChecked(item.getDeviceWayList().get(1).displaySelected);
                            toggleButton1.setChecked(item.getDeviceWayList().get(0).getStatus() == DeviceWayStatus.ON);
                            toggleButton2.setChecked(item.getDeviceWayList().get(1).getStatus() == DeviceWayStatus.ON);

                            // The layout's own background is cached in a tag the first time the
                            // view is bound. It is wrapped in an array so a null background still
                            // gives a non-null tag, and a tile reused after showing the red border
                            // can get it back.
                            Object normalBg = equipmentLay.getTag(R.id.equipment_lay);
                            if (normalBg == null) {
                                normalBg = new Drawable[]{equipmentLay.getBackground()};
                                equipmentLay.setTag(R.id.equipment_lay, normalBg);
                            }
                            // mark devices that have not reported within the offline window
                            if (Math.abs(item.getLastActiveTime() - requestTime) > offlineTime) {
                                // Example: if the last device query finished at time T and a
                                // device last reported at T minus 3 hours, the gap is 10,800,000
                                // ms, above 7,200,000, so it gets the red border; at T minus 1
                                // hour it keeps its normal background.
                                equipmentLay.setBackgroundResource(R.drawable.border_red);
                            } else {
                                equipmentLay.setBackgroundDrawable(((Drawable[]) normalBg)[0]);
                            }

                            // Switching way 0 sends ON or OFF for that way's id. Nothing is sent
                            // when the device's server is not in the known server list.
                            toggleButton1.setOnCheckedChangeListener(new CompoundButton
                                    .OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    ServerInfo serverInfo = getServerInfo(item.getServerId());
                                    if (serverInfo == null) {
                                        return;
                                    }
                                    // The static SnbAppContext id and key are set to this device's
                                    // server just before the command, so they match the server
                                    // this device belongs to when the command is issued.
                                    SnbAppContext.id = item.getServerId();
                                    SnbAppContext.key_v1 = serverInfo.getMd5Key();
                                    if (b) {
                                        NetManager.getInstance().ON(item
                                                .getDeviceWayList().get(0).getId(), null);
                                    } else {
                                        NetManager.getInstance().OFF(item
                                                .getDeviceWayList().get(0).getId(), null);
                                    }
                                }
                            });
                            // Same as the first switch, for way 1.
                            toggleButton2.setOnCheckedChangeListener(new CompoundButton
                                    .OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    ServerInfo serverInfo = getServerInfo(item.getServerId());
                                    if (serverInfo == null) {
                                        return;
                                    }
                                    SnbAppContext.id = item.getServerId();
                                    SnbAppContext.key_v1 = serverInfo.getMd5Key();
                                    if (b) {
                                        NetManager.getInstance().ON(item
                                                .getDeviceWayList().get(1).getId(), null);
                                    } else {
                                        NetManager.getInstance().OFF(item
                                                .getDeviceWayList().get(1).getId(), null);
                                    }
                                }
                            });

                            // Records the selection of way 0 and recomputes whether any way in any
                            // area is selected, to show or hide the selection bar.
                            oneCheckBox.setOnCheckedChangeListener(new CompoundButton
                                    .OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    item.getDeviceWayList().get(0).displaySelected = b;
                                    boolean isHavaSelected = false;
                                    for (AreaListData listData : mHomeEntity.listData) {
                                        for (Device item : listData.getDevices()) {
                                            for (DeviceWay deviceWay : item.getDeviceWayList()) {
                                                if (isHavaSelected || deviceWay.displaySelected) {
                                                    isHavaSelected = true;
                                                } else {
                                                    isHavaSelected = false;
                                                }
                                            }
                                        }
                                    }
                                    mComanyView.setSelectWayLayoutVisible(isHavaSelected);
                                }
                            });

                            // Same as the first checkbox, for way 1.
                            twoCheckBox.setOnCheckedChangeListener(new CompoundButton
                                    .OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    item.getDeviceWayList().get(1).displaySelected = b;
                                    boolean isHavaSelected = false;
                                    for (AreaListData listData : mHomeEntity.listData) {
                                        for (Device item : listData.getDevices()) {
                                            for (DeviceWay deviceWay : item.getDeviceWayList()) {
                                                if (isHavaSelected || deviceWay.displaySelected) {
                                                    isHavaSelected = true;
                                                } else {
                                                    isHavaSelected = false;
                                                }
                                            }
                                        }
                                    }
                                    mComanyView.setSelectWayLayoutVisible(isHavaSelected);
                                }
                            });
                            // Shows the title, the first two way names, and the valve state from
                            // way 2. Any status other than OFF is shown as open.
                            viewHolder.setText(R.id.tv_title, item.getName())
                                    .setText(R.id.tv_way1, item.getDeviceWayList().get(0).getName())
                                    .setText(R.id.tv_way2, item.getDeviceWayList().get(1).getName())
                                    .setText(R.id.tv_way3, "阀门" + (item.getDeviceWayList().get(2)
                                            .getStatus().equals(DeviceWayStatus.OFF) ?
                                            ":关" : ":开"));
                            // Status text for way 0 as the fan and way 1 as the permission, each
                            // shown as on unless its status equals OFF.
                            viewHolder.setText(R.id.status_way1_view, "风机" + (item.getDeviceWayList().get(0)
                                    .getStatus().equals(DeviceWayStatus.OFF) ?
                                    ":关" : ":开"))
                                    .setText(R.id.status_way2_view, "权限" + (item.getDeviceWayList().get(1)
                                            .getStatus().equals(DeviceWayStatus.OFF) ?
                                            ":关" : ":开"));
                        }
                    });

                }


            };
        }
        return mDevItemAdapter;
    }

    /**
     * Linear search by server id. It returns null when no server matches, and the switch handlers
     * then send nothing.
     */
    private ServerInfo getServerInfo(String serverId) {
        for (ServerInfo serverInfo : mServerInfoList) {
            if (serverInfo.getId().equals(serverId)) {
                return serverInfo;
            }
        }
        return null;
    }


    @Override
    public void onAllCheck(boolean isChecked) {
        boolean isHavaSelected = isChecked;
        for (AreaListData listData : mHomeEntity.listData) {
            for (Device item : listData.getDevices()) {
                item.getDeviceWayList().get(1).displaySelected = isChecked;
                for (DeviceWay deviceWay : item.getDeviceWayList()) {
                    if (isHavaSelected || deviceWay.displaySelected) {
                        isHavaSelected = true;
                    } else {
                        isHavaSelected = false;
                    }
                }
            }
        }
        mComanyView.setSelectWayLayoutVisible(isHavaSelected);
        mDevItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void filterData() {
        mHomeEntity.inflateAreaData(mComanyView.getComanyName(), mComanyView.getAreaName(), mDeviceDataList);
        mDevItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void gotoCalendarView() {
        Intent intent = new Intent((Context) mComanyView, CompanyScheduleEditActivity.class);
        ScheduleBundleForm scheduleBundleForm = new ScheduleBundleForm();
        scheduleBundleForm.getSchedule().setEndTime(0L);


        // Scans the flat device list, not only the visible areas, and clears each selected flag as
        // it is used, so the list shows no selection afterwards.
        for (Device device : mDeviceDataList) {
            for (DeviceWay deviceWay : device.getDeviceWayList()) {
                if (deviceWay == null) {
                    continue;
                }
                if (deviceWay.displaySelected) {
                    deviceWay.displaySelected = false;
                    DeviceSettingVO deviceSettingVO = new DeviceSettingVO();
                    deviceSettingVO.setServerId(device.getServerId());
                    deviceSettingVO.setActionType(ActionType.OPEN);
                    deviceSettingVO.setWayId(deviceWay.getId());
                    deviceSettingVO.setDeviceId(device.getId());
                    deviceSettingVO.setWayName(deviceWay.getName());
                    deviceSettingVO.setDeviceName(device.getName());
                    deviceSettingVO.setDeviceTag(device.getGroupName());
                    // Way numbers 1 and 2 are stored as the fan-or-valve permission setting; any
                    // other number leaves that setting as the new VO made it.
                    int wayNum = device.findWayNumber(deviceWay.getId());
                    switch (wayNum) {
                        case 1:
                        case 2:
                            deviceSettingVO.getSceneCenterAirSetting()
                                    .setFanOrValvePermission(wayNum);
                            break;
                    }

                    //添加设备
                    scheduleBundleForm.getSchedule().getDeviceList().add(deviceSettingVO);
                }
            }
        }
        // Makes sure the choose-item list for this schedule's id exists before the items built
        // from the form are appended.
        if (scheduleBundleForm.getScheduleChooseItemMap().get(scheduleBundleForm.getSchedule().getId()) == null) {
            scheduleBundleForm.getScheduleChooseItemMap().put(scheduleBundleForm.getSchedule().getId(),
                    new ArrayList<>());
        }
        ((List) scheduleBundleForm.getScheduleChooseItemMap().get(scheduleBundleForm.getSchedule().getId())).addAll(scheduleBundleForm
                .buildChooseItem());
        Bundle bundle = new Bundle();
        bundle.putSerializable("scheduleBundleForm", scheduleBundleForm);
        intent.putExtras(bundle);
        ((Context) mComanyView).startActivity(intent);
        // Redraws so the tiles drop the check marks cleared above.
        mDevItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelSelecteClick() {
        for (AreaListData listData : mHomeEntity.listData) {
            for (Device item : listData.getDevices()) {
                for (DeviceWay deviceWay : item.getDeviceWayList()) {
                    deviceWay.displaySelected = false;
                }
            }
        }
        mComanyView.setSelectWayLayoutVisible(false);
        mDevItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void getAllTagData() {
        mHomeEntity.buildingMap.clear();
        mComanyView.setRefreshing(true);
        final Gson gson = new Gson();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                NetManager.getInstance().getAllKindGroup(username, new OnNetListener() {
                    @Override
                    public void onSuccess(String response) {
                        NewGroupData newGroupData = gson.fromJson(response, NewGroupData.class);
                        // A response that parses to null still ends the refresh. The tree stays
                        // empty, so serverLooperOver reports the area setup error.
                        if (newGroupData == null) {
                            serverLooperOver();
                            return;
                        }
                        mHomeEntity.inflatMapData(newGroupData.getTags());
                        serverLooperOver();
                    }

                    @Override
                    public void onFailure(int reason) {
                        serverLooperOver();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Ends the loading state. With no buildings it shows a toast that the device area settings do
     * not follow the required format and stops; otherwise it passes the tree to the view and
     * requests devices.
     */
    private void serverLooperOver() {
        mComanyView.setRefreshing(false);
        if (mHomeEntity.buildingMap.keySet().size() <= 0) {
            ToastUtils.showToast((Context) mComanyView, "设备区域设置不符合规范");
            return;
        }
        mComanyView.setFilterData(mHomeEntity);
        requestList(false);
    }


    @Override
    public List<ServerInfo> getServerInfoList() {
        return mServerInfoList;
    }

    @Override
    public void requestList(final boolean isTips) {
        mComanyView.setSelectWayLayoutVisible(false);
        String t = "";

        // condition format: building|floor|,building|floor
        for (int i = 0; i < mFloorAdapter.getList().size(); i++) {
            Floor floor = (Floor) mFloorAdapter.getList().get(i);
            if (floor.isChecked()) {
                if (i != mFloorAdapter.getList().size() - 1) {
                    t = t.concat(mComanyView.getTitleName()).concat("|").concat(floor.floorName).concat("|")
                            .concat(",");
                } else {
                    t = t.concat(mComanyView.getTitleName()).concat("|").concat(floor.floorName);
                }
            }
        }
        // Copied to a final local so the anonymous thread can use it.
        final String finalT = t;
        Log.d("tql", "requestList() called with: b = [" + finalT + "]");

        mComanyView.setRefreshing(true);
        final Gson gson = new Gson();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                NetManager.getInstance().getDeviceByEnterpriseCondition(username, finalT, new
                        OnNetListener() {
                            @Override
                            public void onSuccess(String response) {
                                // An empty body shows a toast saying there is no data and leaves
                                // the previous devices on screen.
                                if (TextUtils.isEmpty(response)) {
                                    mComanyView.setRefreshing(false);
                                    ToastUtils.showToast((Context) mComanyView, "暂无数据");
                                    return;
                                }
                                // Stamped before parsing, so the offline check measures each
                                // device against the time this response arrived.
                                requestTime = new Date().getTime();
                                NewGroupData newGroupData = gson.fromJson(response, NewGroupData.class);
                                if (newGroupData == null) {
                                    mComanyView.setRefreshing(false);
                                    return;
                                }
                                // The cached list is replaced, then regrouped by the current
                                // company and area filters and redrawn.
                                mDeviceDataList.clear();
                                mDeviceDataList.addAll(newGroupData.getDevices());
                                mComanyView.setRefreshing(false);
                                mHomeEntity.inflateAreaData(mComanyView.getComanyName(),
                                        mComanyView.getAreaName(), mDeviceDataList);
                                mDevItemAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int reason) {
                                mComanyView.setRefreshing(false);
                            }
                        });
            }
        });
        thread.start();
    }

    @Override
    public void getNewServerInfo() {
        if (TextUtils.isEmpty(mDataRepository.getCompanyAccount())
                || TextUtils.isEmpty(mDataRepository.getCompanyPassword())) {
            return;
        }
        NetManager.getInstance().quaryServerInfoByCompany(mDataRepository.getCompanyAccount(),
                mDataRepository.getCompanyPassword(), SnbAppContext.host,
                "" + SnbAppContext.port, new OnNetListener() {
                    @Override
                    public void onSuccess(String response) {

                        PreferencesUtil.getString(MyApp.getInstance(), "KEY_SERVERLIST");
                        PreferencesUtil.putString(MyApp.getInstance(), "KEY_SERVERLIST", response);

                    }

                    @Override
                    public void onFailure(int reason) {
                        Log.d("", "");
                    }
                });
    }

    @Override
    public BaseRecyclerViewAdapter getFloorAdapter() {
        if (mFloorAdapter == null) {
            mFloorAdapter = new BaseRecyclerViewAdapter<Floor>(R.layout
                    .item_floor, ((Context) mComanyView)) {
                @Override
                public void convert(ViewHolder viewHolder, final int position, final Floor data) {
                    viewHolder.setText(R.id.m_tv_floor, data.floorName)
                            .setChecked(R.id.m_tv_floor, data.isChecked())
                            .setOnClickListener(R.id.m_tv_floor, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    data.toggle();
                                    // keep at least one floor selected
                                    boolean isCheck = false;
                                    for (Floor floor : getList()) {
                                        if (floor.isChecked() || isCheck) {
                                            isCheck = true;
                                        }
                                    }
                                    if (!isCheck) {
                                        // Example: with one floor checked, clicking it unchecks
                                        // it, so no floor is left checked and the first floor in
                                        // the list is checked again; that may be the floor just
                                        // cleared or another one.
                                        getList().get(0).setChecked(true);
                                        notifyItemChanged(0);
                                    }
                                    changeFloor();
                                    // The clicked item is redrawn, and a new device request goes
                                    // out for the new floor set.
                                    notifyItemChanged(position);
                                    requestList(false);
                                }
                            });
                }
            };
        }
        return mFloorAdapter;
    }


    @Override
    public void quaryAllServerInfo(String username, String password) {
        // the account just added is the one the tag and device queries go out with
        this.username = username;
        mComanyView.setRefreshing(true);
        NetManager.getInstance().quaryServerInfoByCompany(username, password, SnbAppContext.host,
                "" + SnbAppContext.port, new OnNetListener() {
                    @Override
                    public void onSuccess(String response) {
                        mComanyView.setRefreshing(false);
                        PreferencesUtil.putString(((Context) mComanyView), "KEY_SERVERLIST", response);
                        mServerInfoList = GsonBeanUtils.INSTANCE.Json2ServerInfoList(response);
                        if (mServerInfoList.isEmpty()) {
                            return;
                        }
                        mComanyView.setTipsTextVisible(false);
                        getAllTagData();
                    }

                    @Override
                    public void onFailure(int reason) {
                        // On failure it stops the loading state and shows a toast that the hosts
                        // could not be fetched.
                        mComanyView.setRefreshing(false);
                        mComanyView.showToast("获取主机失败");
                    }
                });
    }

    @Override
    public void destroy() {
        mDataRepository.destroy();
    }

    /**
     * Fills the floor list for the building named by the view's title and checks the first floor
     * after sorting. Then it sets the company spinner to that floor's companies and the area
     * spinner to their areas, each headed by the "all" option. It expects the building to be in
     * buildingMap with at least one floor.
     */
    public void changeBuilding() {
        List<Floor> dataList = new ArrayList<>();
        for (String item : mHomeEntity.buildingMap.get(mComanyView.getTitleName()).keySet()) {
            dataList.add(new Floor(item, item.hashCode()));
        }
        Collections.sort(dataList);
        dataList.get(0).setChecked(true);

        getFloorAdapter().setList(dataList);
        List<String> keys = new ArrayList<>();
        // Only the first floor is checked at this point, so these lists hold just that floor's
        // names, in the map's own order.
        for (Floor item : (List<Floor>) getFloorAdapter().getList()) {
            if (item.isChecked()) {
                keys.addAll(mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).keySet());
            }
        }
        keys.add(0, "全部");
        mComanyView.setmSpinnerCompany(keys);

        List<String> areas = new ArrayList<>();
        for (Floor item : (List<Floor>) getFloorAdapter().getList()) {
            if (item.isChecked()) {
                for (String company : mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).keySet()) {
                    areas.addAll(mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).get(company).keySet());
                }
            }
        }
        areas.add(0, "全部");
        mComanyView.setmSpinnerArea(areas);
    }

    /**
     * Rebuilds both spinners from all checked floors, then refilters. Names go through a HashSet,
     * so a company or area found on several floors is listed once, in no fixed order, after the
     * "all" option.
     */
    private void changeFloor() {
        Set<String> keys = new HashSet<>();
        for (Floor item : (List<Floor>) getFloorAdapter().getList()) {
            if (item.isChecked()) {
                keys.addAll(mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).keySet());
            }
        }
        List<String> list = new ArrayList<String>(keys);
        list.add(0, "全部");
        mComanyView.setmSpinnerCompany(list);

        keys = new HashSet<>();
        for (Floor item : (List<Floor>) getFloorAdapter().getList()) {
            if (item.isChecked()) {
                for (String company : mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).keySet()) {
                    keys.addAll(mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).get(company).keySet());
                }
            }
        }
        list = new ArrayList<String>(keys);
        list.add(0, "全部");
        mComanyView.setmSpinnerArea(list);
        filterData();
    }

    /**
     * Rebuilds the area spinner for the chosen company across the checked floors, then refilters.
     * The "all" choice collects every company's areas; a named company adds only its own areas,
     * and floors without that company are skipped.
     */
    public void changeCompany() {
        List<String> keys = new ArrayList<>();
        for (Floor item : (List<Floor>) getFloorAdapter().getList()) {
            if (item.isChecked()) {
                if ("全部".equals(mComanyView.getComanyName())) {
                    for (String str : mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).keySet()) {
                        keys.addAll(mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).get(str).keySet());
                    }
                } else {
                    if (mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).get(mComanyView.getComanyName()) != null) {

                        keys.addAll(mHomeEntity.buildingMap.get(mComanyView.getTitleName()).get(item.floorName).get(mComanyView.getComanyName()).keySet());
                    }
                }
            }
        }
        keys.add(0, "全部");
        mComanyView.setmSpinnerArea(keys);
        filterData();
    }

    public String queryCompanyAccount() {
        return mDataRepository.getCompanyAccount();
    }

    /**
     * Copies the three way states of a reported device into every displayed copy with the same id,
     * then redraws once. Devices without exactly three ways are ignored.
     */
    public void notifyChangeDevice(Device device) {
        if (device.getDeviceWayList().size() != 3) {
            return;
        }
        boolean isChange = false;
        for (AreaListData listData : mHomeEntity.listData) {
            List<Device> devices = listData.getDevices();
            for (Device oldDevice : devices) {
                if (oldDevice.getId().equals(device.getId())) {
                    // A matching device with a different way count ends the whole update: copies
                    // already reached keep their new states, later copies are left as they are,
                    // and nothing is redrawn.
                    if (oldDevice.getDeviceWayList().size() != device.getDeviceWayList().size()) {
                        return;
                    }
                    oldDevice.getDeviceWayList().get(0).setStatus(device.getDeviceWayList().get(0).getStatus());
                    oldDevice.getDeviceWayList().get(1).setStatus(device.getDeviceWayList().get(1).getStatus());
                    oldDevice.getDeviceWayList().get(2).setStatus(device.getDeviceWayList().get(2).getStatus());
                    isChange = true;
                }
            }
        }
        // Redraws only when at least one copy was updated.
        if (!isChange) {
            return;
        }
        mDevItemAdapter.notifyDataSetChanged();
    }
}
