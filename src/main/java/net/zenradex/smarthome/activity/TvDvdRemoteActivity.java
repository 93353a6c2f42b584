/*
 * Shows the TV/DVD and custom virtual remotes as swipeable pages, with a dot indicator and the
 * current remote's name in the title. On create it shows a non-cancelable progress dialog and asks
 * GetDeviceHandler for both remote types. The result comes back through the Observer callback,
 * which only stores the devices and posts UPDATE_VIEW, so the pages are built in handleMessage. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, decodes SYNC_STATUS
 * device updates and passes each one to every page. onStart also calls the socket client on a new
 * background thread.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.MyFragmentPagerAdapter;
import net.zenradex.smarthome.bean.GetDeviceHandler;
import net.zenradex.smarthome.fragment.CustomRemoteFragment;
import net.zenradex.smarthome.fragment.RemoteFragment;
import net.zenradex.smarthome.fragment.TvAvRemoteFragment;
import net.zenradex.smarthome.socket.SocketClient;
import net.zenradex.smarthome.socket.SocketMessage;
import net.zenradex.smarthome.socket.SocketMessageType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.Devices;

public class TvDvdRemoteActivity extends BaseActivity implements Observer {

    @ViewInject(R.id.titleName)
    private TextView titleName;

    @ViewInject(R.id.ll)
    private LinearLayout ll;
    /**
     * 遥控器页面 ViewPager
     */

    @ViewInject(R.id.nav_viewpager)
    private ViewPager navPager;

    /**
     * Source of the device list; this activity observes it and receives the loaded Devices in
     * update().
     */
    private GetDeviceHandler deviceHandler;

    /**
     * 网络数据，fragment列表
     */
    private ArrayList<Fragment> fragmentsList;

    /**
     * tab 标签显示数组
     */
    private String[] tabTitle = new String[]{};

    /**
     * 获取到的遥控器设备数据
     */
    private Devices devices = new Devices();

    /**
     * 字义常量
     */
    private final static int UPDATE_VIEW = 1002;

    /**
     * Index of the page whose dot is enabled and whose device name is in the title; starts at the
     * first page.
     */
    private int currentRemoteIndex = 0;

    private ImageView[] dots;

    private ProgressDialog pd;

    private MyFragmentPagerAdapter pagerAdapter;

    /**
     * Created in a field initializer while the activity is built on the main thread, so messages
     * posted here run on the main thread whichever thread calls update().
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_VIEW:
                    // The dialog is dismissed after initView even when initView returns early
                    // because there are no locals, so the loading dialog still closes.
                    initView(devices);
                    pd.dismiss();
                    break;

            }
        }
    };

    private LocalBroadcastManager mLocalBroadcastManager;

    private MessageBackReceiver mReceiver;

    private IntentFilter mIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tv_av_remote);
        ViewUtils.inject(this);
        titleName.setTextColor(Color.WHITE);
        titleName.setText(R.string.tvav);
        pd = new ProgressDialog(TvDvdRemoteActivity.this);
        pd.setMessage(getString(R.string.loadingText));
        pd.setCancelable(false);
        pd.show();
        deviceHandler = new GetDeviceHandler();
        deviceHandler.addObserver(this);
        // One comma-separated string requests both device types; initView builds pages for exactly
        // these two types.
        deviceHandler.getDevice("VIRTUAL_TV_DVD_REMOTE,VIRTUAL_CUSTOM_REMOTE");
        fragmentsList = new ArrayList<Fragment>();
        // The adapter shares fragmentsList, so fragments appended later in initView appear after
        // notifyDataSetChanged.
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        navPager.setAdapter(pagerAdapter);

        MyOnNavPageChangeListener myOnPageChange = new MyOnNavPageChangeListener();
        // ViewPager 添加页面变更监听器
        navPager.setOnPageChangeListener(myOnPageChange);


        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mReceiver = new MessageBackReceiver();
        mIntentFilter = new IntentFilter();
        // Only SYNC_STATUS broadcasts reach this receiver.
        mIntentFilter.addAction(SocketMessageType.SYNC_STATUS.toString());
        mLocalBroadcastManager.registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Replaces the device set wholesale; views are touched only later, in the handler.
        devices = (Devices)o;
        handler.sendEmptyMessage(UPDATE_VIEW);
    }

    private void initView(Devices devices) {
        // With no locals nothing is built and the pager stays empty.
        int size = devices.getLocals().size();
        if(size==0){
            return ;
        }
        // One title per local name, in the order the locals iterate.
        tabTitle = new String[size];
        int i = 0;
        for (String localname : devices.getLocals()) {
            tabTitle[i] = localname;
            i++;
        }
        if (devices.getDevices().size() > 0) {
            titleName.setText(devices.getDevices().get(0).getName());
        }
        // viewpager初始化
        initDots(devices.getDevices().size());
        // Page order follows device order, which onPageSelected relies on when it looks up the
        // title by page index.
        for (Device tmp : devices.getDevices()) {
            if (tmp.getType().equals(DeviceType.VIRTUAL_TV_DVD_REMOTE)) {
                fragmentsList.add(TvAvRemoteFragment.newInstance(tmp));
            } else if (tmp.getType().equals(DeviceType.VIRTUAL_CUSTOM_REMOTE)) {
                fragmentsList.add(CustomRemoteFragment.newInstance(tmp));
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the indicator from scratch with one disabled dot per device, then enables the dot
     * at currentRemoteIndex if it is in range; e.g. index 0 with three devices enables the first
     * dot.
     */
    private void initDots(int num) {
        dots = new ImageView[num];
        ll.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            ImageView imageView = new ImageView(TvDvdRemoteActivity.this);
            imageView
                    .setImageResource(R.drawable.dot);
            imageView.setEnabled(false);
            imageView.setLayoutParams(params);
            dots[i] = imageView;
            ll.addView(dots[i]);
        }
        // With zero devices there is no dot, so index 0 is skipped here.
        if (currentRemoteIndex < dots.length) {
            dots[currentRemoteIndex].setEnabled(true);
        }
    }

    @OnClick(R.id.btn_title_back)
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
                this.finish();
                break;
        }
    }

    public class MyOnNavPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pageIndex) {
            // Enables the new page's dot and disables the old one; selecting the page that is
            // already current changes neither.
            if (currentRemoteIndex != pageIndex) {
                dots[pageIndex].setEnabled(true);
                dots[currentRemoteIndex].setEnabled(false);
            }
            currentRemoteIndex = pageIndex; // 设置最新的index

            // The title is found by page index, so page i must show device i.
            titleName.setText(devices.getDevices().get(currentRemoteIndex).getName());

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops getting broadcasts once
        // the activity is destroyed.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each start of the activity runs the socket call on a new thread, keeping it off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketClient.instanceSocketClient().trySendMessage();
            }
        }).start();
    }

    /**
     * socket透传消息广播处理
     */
    class MessageBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "message" extra is JSON for a SocketMessage whose body is itself JSON for a
            // Device; a missing extra is ignored.
            if (intent.getAction().equals(SocketMessageType.SYNC_STATUS.toString())) {
                String message = intent.getStringExtra("message");
                if (message == null) return;

                SocketMessage socketMessage = new Gson().fromJson(message, SocketMessage.class);
                // Every page gets the same device, so each page decides whether the update is its
                // own; the cast requires every page fragment to be a RemoteFragment.
                Device s = new Gson().fromJson(socketMessage.getBody(), Device.class);

                // 把所有的fragment都遍历吧
                for (Fragment fragment : fragmentsList){
                    ((RemoteFragment)fragment).onDeviceChange(s);
                }
            }

        }
    }
}
