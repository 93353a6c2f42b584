/*
 * Full-screen home screen that shows devices in a staggered grid and floors in a list, with
 * building, company and area pickers. It hands data work to CompanyHomePresenter, which calls back
 * through ICompanyView. onCreate creates the presenter and binds the views before initView wires
 * them up. When no server info exists, initView shows a tip, opens the add-host dialog and returns
 * early. Otherwise it loads data, listens locally for SYNC_STATUS broadcasts and opens the socket
 * connection on a background thread. Each pushed device status is parsed from JSON and handed to
 * the presenter.
 */
package net.zenradex.smarthome.activity.company.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.BaseActivity;
import net.zenradex.smarthome.activity.company.view.HomeBarView;
import net.zenradex.smarthome.activity.company.view.SwitchMenuView;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.dialog.AddDialogFragment;
import net.zenradex.smarthome.socket.AuthInfo;
import net.zenradex.smarthome.socket.SocketClient;
import net.zenradex.smarthome.socket.SocketMessage;
import net.zenradex.smarthome.socket.SocketMessageType;
import net.zenradex.smarthome.ui.CustomRefreshLayout;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.Device;

/**
 * View side of the company home screen; the presenter drives it through the ICompanyView methods.
 */
public class CompanyHomeActivity extends BaseActivity implements ICompanyView{
    
    private CompanyHomePresenter mPresenter;
    /**
     * The fields without private are assigned directly by CompanyHomeActivity_ViewBinding, so they
     * must stay package-visible.
     */
    SwitchMenuView mSpinnerTitleName;
    TextView offlineBtn;
    TextView mTitleTips;
    SwitchMenuView mSpinnerCompany;
    SwitchMenuView mSpinnerArea;
    RecyclerView mRecyclerView;
    RecyclerView mRecyclerViewFloor;
    CustomRefreshLayout mSweplayout;

    LinearLayout mDeviceSelectWayLayout;
    HomeBarView homeOne;
    CheckBox cbAll;

    /**
     * Stays null when initView returns early because no server info exists, which is why onDestroy
     * checks it before unregistering.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    StatusMessageSocketReceiver statusMessageSocketReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already in place while BaseActivity's onCreate runs.
        SnbAppContext.killedFlg = "company";
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The presenter must exist before initView, which takes its adapters and server list.
        mPresenter = new CompanyHomePresenter(this);
        setContentView(R.layout.activity_company_home);
        // The bound fields are null until this call, so it must come before initView.
        ButterKnife.bind(this);
        initView();

    }


    private void initView() {

        mSweplayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh passes true; a building change from the picker passes false.
                mPresenter.requestList(true);
            }
        });


        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(getColumnNum(), StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mPresenter.getDevItemAdapter());

        mRecyclerViewFloor.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewFloor.setAdapter(mPresenter.getFloorAdapter());

        // With no servers, the tip is shown and performClick fires its bound listener, which opens
        // the add-host dialog at once. The return skips the broadcast receiver, the socket
        // connection and every picker and checkbox listener.
        if (mPresenter.getServerInfoList().isEmpty()) {
            mTitleTips.setVisibility(View.VISIBLE);
            mTitleTips.setText("请添加主机");
            mTitleTips.performClick();
            return;
        }else {

            // Credentials left in MyApp are used once and then cleared, so a later onResume does
            // not query them again.
            if (!TextUtils.isEmpty(MyApp.comId)) {
                quaryAllServerInfo(MyApp.comId, MyApp.password);
                MyApp.comId = "";
                MyApp.password = "";
            }else {
                mPresenter.getAllTagData();
                mPresenter.getNewServerInfo();
            }

        }

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        statusMessageSocketReceiver = new StatusMessageSocketReceiver();
        // The receiver only hears SYNC_STATUS messages sent on this local manager.
        mLocalBroadcastManager.registerReceiver(statusMessageSocketReceiver,
                new IntentFilter(SocketMessageType.SYNC_STATUS.toString()));
        // socket连接
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("SNB","connect.........");
                String account = mPresenter.queryCompanyAccount();
                // The company account is passed both as the first and the last argument, and also
                // as the enterprise username.
                AuthInfo authInfo = new AuthInfo(account, SnbAppContext.lang, account);
                authInfo.setEnterpriseUsername(account);

                // The socket client gets the same local manager the receiver listens on.
                SocketClient.instanceSocketClient().addBroadcastManager(mLocalBroadcastManager);
                SocketClient.instanceSocketClient().connection(authInfo, SnbAppContext.host,
                        SnbAppContext.SOCKET_CLIENT_PORT);
            }
        }).start();


        // A building change resets floor-dependent state through changeBuilding before it reloads
        // the list.
        mSpinnerTitleName.setOnMenuCallBack(new SwitchMenuView.OnMenuCallBack() {
            @Override
            public void onGetData(String str) {
                mSpinnerTitleName.setText(str);
                mPresenter.changeBuilding();
                mPresenter.requestList(false);
            }
        });
        // Unchecking "select all" after a filter change calls onAllCheck(false), but only if the
        // box was checked, because CompoundButton fires only on an actual change.
        mSpinnerCompany.setOnMenuCallBack(new SwitchMenuView.OnMenuCallBack() {
            @Override
            public void onGetData(String str) {
                mSpinnerCompany.setText(str);
                mPresenter.changeCompany();
                mPresenter.filterData();
                cbAll.setChecked(false);
            }
        });
        mSpinnerArea.setOnMenuCallBack(new SwitchMenuView.OnMenuCallBack() {
            @Override
            public void onGetData(String str) {
                mSpinnerArea.setText(str);
                mPresenter.filterData();
                cbAll.setChecked(false);
            }
        });

        // This also fires on programmatic changes, such as from the picker callbacks and from
        // setSelectWayLayoutVisible(false).
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.onAllCheck(isChecked);
            }
        });

    }

    /**
     * Width in dp minus 110, divided by 360, but at least 1. E.g. 1080px at density 2 is 540dp, giving
     * (540-110)/360 = 1; 1920px at density 1 gives 5.
     */
    private int getColumnNum() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        int width = outMetrics.widthPixels;
        int w = (int)(width / density);
        // Integer division truncates, so any width below 470dp gives 0 and the floor of 1 applies;
        // 300dp gives (300-110)/360 = 0, which becomes 1.
        return Math.max(1, (w - 110)/360);
    }

    /**
     * Also runs when the tip text is clicked, through the binding class.
     */
    public void addHostMachine(){
        AddDialogFragment dialogFragment = AddDialogFragment.newInstance();
        dialogFragment.show(getSupportFragmentManager(),"adddialog");
    }

    /**
     * When the "isBar" extra is true, the activity starts a fresh copy with this intent and
     * finishes itself. Other intents are ignored, and getIntent() keeps the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean flag = intent.getBooleanExtra("isBar",false);
        if (flag){
            startActivity(intent);
            finish();
        }
    }

    /**
     * The presenter navigates first, and only then is the current selection cancelled.
     */
    public void gotoCalendarView() {
        mPresenter.gotoCalendarView();
        onCancelSelectClick();
    }

    public void onCancelSelectClick() {
        mPresenter.onCancelSelecteClick();
    }

    /**
     * 离线按钮
     */
    public void onOfflineClick() {
        startActivity(new Intent(CompanyHomeActivity.this,OfflineDeviceActivity.class));
    }

    /**
     * Hiding the toolbar also clears "select all", so a checked box reports onAllCheck(false).
     */
    @Override
    public void setSelectWayLayoutVisible(boolean visible) {
        mDeviceSelectWayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (! visible) {
            cbAll.setChecked(false);
        }
    }


    /**
     * onResume handles pending credentials the same way initView does, so credentials set while
     * the screen was away are used on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(MyApp.comId)) {
            quaryAllServerInfo(MyApp.comId, MyApp.password);
            MyApp.comId = "";
            MyApp.password = "";
        }
        if (SnbAppContext.host.equals("")) {
            return;
        }
        // After a 2-second pause on a background thread, it asks the socket client to send. An
        // interrupt only ends the pause early; the send still happens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                SocketClient.instanceSocketClient().trySendMessage();
            }
        }).start();
    }

    public void quaryAllServerInfo(String comId, String psw){
        mPresenter.quaryAllServerInfo(comId, psw);
    }


    /**
     * Unregisters only if initView got as far as registering the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(statusMessageSocketReceiver);
        }
    }

    @Override
    public void setTipsTextVisible(boolean visible) {
        mTitleTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mSweplayout.setRefreshing(refreshing);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showToast(this,text);
    }

    /**
     * Relies on the title picker's current text being one of the building keys, and on that
     * building having at least one floor; otherwise the map lookups or list.get(0) fail.
     */
    @Override
    public void setFilterData(CompanyHomeDataWrapper data) {

            mSpinnerTitleName.setStrings(new ArrayList<String>(data.buildingMap.keySet()));
            // 设置楼层
            List<Floor> list = new ArrayList<>();
            for (String s : data.buildingMap.get(mSpinnerTitleName.getText().toString()).keySet()) {
                // The floor id is the name's hashCode, so Floor equality follows the name's hash.
                list.add(new Floor(s, s.hashCode()));
            }
            // Floor.compareTo throws when a name does not yield an integer. The exception is
            // swallowed, and the floors are used in whatever order the list then holds.
            try {
                Collections.sort(list);
            } catch (Exception e) {
            }

            // Only the first floor is checked here, so the company and area lists below come from
            // that floor alone.
            list.get(0).setChecked(true); //一层默认被选中
            mPresenter.getFloorAdapter().setList(list);

            // 设置公司
            ArrayList<String> listStr = new ArrayList<>();
            for (Floor floor : (List<Floor>) mPresenter.getFloorAdapter().getList()) {
                if (floor.isChecked()) {
                    listStr.addAll(data.buildingMap.get(mSpinnerTitleName.getText().toString()).get(floor.floorName).keySet());
                }
            }

            // "全部" sits at index 0 as the no-filter choice, which
            // CompanyHomeDataWrapper.inflateAreaData also treats as "all".
            listStr.add(0, "全部");
            mSpinnerCompany.setStrings(listStr);

            // 设置区域
            ArrayList<String> listStr2 = new ArrayList<>();

            // Areas are the fourth-level keys of every company on the checked floors. Names shared
            // by two companies are added twice.
            for (Floor floor : (List<Floor>) mPresenter.getFloorAdapter().getList()) {
                if (floor.isChecked()) {
                    for (String name : data.buildingMap.get(mSpinnerTitleName.getText().toString()).get(floor.floorName).keySet()) {
                        listStr2.addAll(data.buildingMap.get(mSpinnerTitleName.getText().toString()).get(floor.floorName).get(name).keySet());
                    }
                }
            }
            listStr2.add(0, "全部");
            mSpinnerArea.setStrings(listStr2);
    }

    @Override
    public String getTitleName() {
        return mSpinnerTitleName.getText().toString();
    }

    @Override
    public String getComanyName() {
        return mSpinnerCompany.getText().toString();
    }

    @Override
    public String getAreaName() {
        return mSpinnerArea.getText().toString();
    }

    @Override
    public void setmSpinnerCompany(List<String> list) {
            mSpinnerCompany.setStrings(list);
    }

    @Override
    public void setmSpinnerArea(List<String> list) {
            mSpinnerArea.setStrings(list);
    }


    /**
     * 反馈接受消息
     */
    private class StatusMessageSocketReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SNB","Sync Enterprise device");
            String action = intent.getAction();
            // The receiver is registered for this action only, so this check guards against any
            // other action.
            if (!action.equals(SocketMessageType.SYNC_STATUS.toString())) {
                return;
            }

            String result = intent.getStringExtra("message");
            // Intents without a message are ignored.
            if (result == null) {
                return;
            }
            Gson gson = new Gson();
            SocketMessage message = gson.fromJson(result, SocketMessage.class);
            Device device = gson.fromJson(message.getBody(),Device.class);
            mPresenter.notifyChangeDevice(device);
        }
    }


    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
