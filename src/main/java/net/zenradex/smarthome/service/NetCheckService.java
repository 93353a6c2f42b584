/*
 * Bound Android service that watches connectivity and locates the home host for the app. A
 * connectivity broadcast leads, after a 600 ms delay, to judgeNetStatus running on the main
 * handler; it sorts the network into mobile or Wi-Fi and calls GetState on the registered
 * listener, which is the service itself unless replaced. GetState posts a Wi-Fi or mobile code;
 * the handler runs LAN discovery for Wi-Fi, falling back to a cloud lookup when the saved id is
 * not found, while mobile goes straight to the cloud. Both lookups write into SnbAppContext's
 * static fields and persist them through DataRepository. While canCheck holds, one thread posts a
 * foreground check every 10 s and another probes internet status each minute, sending local
 * show/hide broadcasts.
 */
package net.zenradex.smarthome.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.activity.SelectHouseActivity;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.netcheck.CloudHostFinder;
import net.zenradex.smarthome.netcheck.InnerHostFinder;
import net.zenradex.smarthome.netcheck.NetChoice;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.util.Logs;
import net.zenradex.smarthome.util.NetUtils;
import net.zenradex.smarthome.util.SimpleHostUtil;
import net.zenradex.smarthome.vo.FamilyServerInfo;
import net.zenradex.smarthome.vo.UdpServerInfo;

public class NetCheckService extends Service implements GetConnectState {
    /**
     * 无线网络
     */
    private static final int NET_WIFI = 0;
    /**
     * 移动网络
     */
    private static final int NET_MOBILE = 1;
    /**
     * Milliseconds between the foreground-check messages posted by JudgeIsBackgroundThread (10 s).
     */
    private static final long SEND_SLEEP_TIME = 10000;
    /**
     * Handler code for the foreground check; it must not collide with the network and host result
     * codes below.
     */
    private static final int SEND_ISBACKGOUND = 10;
    /**
     * Milliseconds to wait after a connectivity broadcast before reading the network type.
     */
    private static final long SEND_DELAY_TIME = 600L;
    /**
     * 无线网络消息代码
     */
    private static final int NET_WIFI_CODE = 0;
    /**
     * 移动网络消息代码
     */
    private static final int NET_MOBILE_CODE = 1;
    /**
     * 未找到内网主机代码
     */
    private static final int NOT_FIND_INNER_SERVER_CODE = -2;
    /**
     * 找到内网主机代码
     */
    private static final int FIND_INNER_SERVER_CODE = 2;
    /**
     * 未找到外网主机代码
     */
    private static final int NOT_FIND_CLOUD_SERVER_CODE = -3;
    /**
     * 找到外网主机的消息代码
     */
    private static final int FIND_CLOUD_SERVER_CODE = 3;
    /**
     * 隐藏/显示网络异常提示的本地广播
     */
    public static final String ACTION_HIDE_TOP = "action.hide";
    /**
     * Sent when the minute probe fails, throws, or finds no connection, and when judgeNetStatus
     * finds neither mobile nor Wi-Fi.
     */
    public static final String ACTION_SHOW_TOP = "action.show";
    /**
     * Returned from onBind so an in-process client can call getService and reach this instance.
     */
    private Binder binder = new MyBinder();

    /**
     * Receives every judgeNetStatus result; onCreate points it at this service, so replacing it
     * through setOnGetConnectState also stops the host lookups that GetState starts.
     */
    private GetConnectState onGetConnectState;
    /**
     * Last judged state; netStatus stays -1 until the first connected result and keeps its old
     * value when the connection drops.
     */
    private boolean isContected = true;
    private int netStatus = -1;
    private InnerHostFinder mInnerHost;
    private CloudHostFinder mCloudHost;
    private DataRepository mDataRepository;
    /**
     * Volatile because both loop threads read it while onDestroy clears it on the main thread.
     */
    private volatile boolean canCheck = true;

    /**
     * 网络状态选择类
     */
    private NetChoice netChoice;


    /**
     * 用来判断提示信息显示
     *
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        // Looks for the process whose name equals the package name and reports its importance;
        // returns false if no process matches.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated
            // with.
            if (appProcess.processName.equals(context.getPackageName())) {
                Logs.e(context.getPackageName() + "此appimportace ="
                        + appProcess.importance + ",context.getClass().getName()="
                        + context.getClass().getName());
                // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
                // counts as background here.
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Logs.e(context.getPackageName() + ">>处于后台"
                            + appProcess.processName);
                    return true;
                } else {
                    Logs.e(context.getPackageName() + ">>>处于前台"
                            + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    public void setOnGetConnectState(GetConnectState onGetConnectState) {
        this.onGetConnectState = onGetConnectState;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;

    }

    public class MyBinder extends Binder {
        public NetCheckService getService() {
            return NetCheckService.this;
        }
    }

    @Override
    public void onCreate() {
        /**
         * 注册网络状态广播
         */
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, netFilter);
        mDataRepository = new DataRepository(this);
        // The service is its own default listener, so judgeNetStatus results reach GetState below.
        setOnGetConnectState(this);
        mInnerHost = InnerHostFinder.getInstance();
        mCloudHost = CloudHostFinder.getInstance();
        netChoice = new NetChoice(this);
        // 开启后台判断
        new JudgeIsBackgroundThread().start();
        canCheck = true;

        // Must be set before sendBrocast runs; the probe thread below sleeps a full minute before
        // its first broadcast.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (canCheck) {
                    try {
                        // Sleeps first, so the first probe happens about a minute after creation
                        // and the loop notices canCheck only after each sleep.
                        Thread.sleep(60 * 1000);
                        if (NetUtils.isConnected(NetCheckService.this)) {
                            int code = NetManager.getInstance().checkInternetStatus();
                            // Any status other than 200 shows the prompt; a thrown exception is
                            // treated the same way in the catch below.
                            if (code != 200)
                                sendBrocast(ACTION_SHOW_TOP);
                            else
                                sendBrocast(ACTION_HIDE_TOP);
                        } else {
                            sendBrocast(ACTION_SHOW_TOP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendBrocast(ACTION_SHOW_TOP);
                    }
                }
            }
        }).start();
    }

    /**
     * 开启后台判断线程
     *
     */
    class JudgeIsBackgroundThread extends Thread {
        @Override
        public void run() {
            while (canCheck) {
                // Posts rather than calling isBackground directly, so the check runs on the
                // handler's thread.
                mHandler.sendEmptyMessage(SEND_ISBACKGOUND);
                try {
                    Thread.sleep(SEND_SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both loops, but each sees the flag only after its current sleep, up to 60 s for
        // the probe thread.
        canCheck = false;
        // A delay thread already started by the receiver can still post judgeNetStatus after this
        // point.
        unregisterReceiver(mReceiver);
        mDataRepository.destroy();

    }

    /**
     * 网络监听
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null
                    && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The wait happens off the main thread; judgeNetStatus is then posted back so the
                // state fields and the listener call run on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(SEND_DELAY_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                judgeNetStatus(getApplicationContext());
                            }
                        });
                    }
                }).start();

            }
        }

    };


    /**
     * 判断该应用是否运行在前台
     *
     * @param context
     * @return
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = am.getRunningTasks(1).get(0).topActivity
                .getPackageName();
        if (!TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals(getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 网络状态
     *
     * @param context
     */
    public void judgeNetStatus(Context context) {
        // Mobile is tested before Wi-Fi, so if both checks report true the state is recorded as
        // mobile.
        if (NetUtils.is3G(context)) {
            isContected = true;
            netStatus = NET_MOBILE;
        } else if (NetUtils.isWifi(context)) {
            isContected = true;
            netStatus = NET_WIFI;
        } else {
            // Disconnected case shows the prompt and leaves netStatus at its previous value.
            sendBrocast(ACTION_SHOW_TOP);
            isContected = false;
        }
        // When disconnected, the listener still gets the old netStatus, but GetState ignores it
        // because isContected is false.
        if (null != onGetConnectState) {
            onGetConnectState.GetState(isContected, netStatus);
        }
    }

    /**
     * 如果网络已连接,为true,否则为false
     */
    @Override
    public void GetState(boolean isContected, int netStatus) {

        // Only connected states start a lookup; a netStatus outside the two known values falls to
        // default and does nothing.
        if (isContected) {
            Logs.toast(getApplicationContext(), "网络状态改变了");
            switch (netStatus) {
                /*** 网络状态改变 **/
                case NET_WIFI:
                    mHandler.sendEmptyMessage(NET_WIFI_CODE);
                    Logs.e("mylog>>>>通知网络状态改变:" + this.isContected);
                    Logs.toast(getApplicationContext(), "isContected=" + this.isContected
                            + ",netStatus=" + netStatus);
                    break;
                case NET_MOBILE:
                    mHandler.sendEmptyMessage(NET_MOBILE_CODE);
                    Logs.e("mylog>>>>通知网络状态改变:" + this.isContected);
                    Logs.toast(getApplicationContext(), "isContected=" + this.isContected
                            + ",netStatus=" + netStatus);
                    break;
                default:
                    break;
            }

        } else {
            Logs.toast(getApplicationContext(), "isContected=" + this.isContected + "网络没连接,请设置");
        }
    }


    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_WIFI_CODE:
                    // The LAN search runs directly inside handleMessage, unlike the cloud lookup,
                    // which starts its own thread.
                    innerHostFind(mInnerHost);
                    break;
                case NET_MOBILE_CODE:
                    findHostByCloud(mCloudHost);
                    break;
                case FIND_INNER_SERVER_CODE:  //查找到内网主机
                    Logs.w("FIND_INNER_SERVER_CODE>>>>");
                    break;
                // LAN search found no host with the stored id, so the service falls back to the
                // cloud lookup.
                case NOT_FIND_INNER_SERVER_CODE:  //未查找到内网主机
                    Logs.toast(getApplicationContext(), "未内网主机");
                    findHostByCloud(mCloudHost);
                    break;
                case NOT_FIND_CLOUD_SERVER_CODE:
                    Logs.toast(getApplicationContext(), "未找到外网主机");
                    break;
                case FIND_CLOUD_SERVER_CODE:
                    Logs.w("FIND_CLOUD_SERVER_CODE>>>>");
                    break;
                case SEND_ISBACKGOUND:
                    // Only logs and toasts; it does not itself start or stop anything.
                    if (isBackground(getApplicationContext())) {
                        Logs.toast(getApplicationContext(), "心跳停止");
                    } else {
                        Logs.toast(getApplicationContext(), "心跳开始");
                    }
                    break;
                default:
                    break;
            }
        }

    };
    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * 查找内网主机
     *
     * @param hostFinder
     */
    public void innerHostFind(final InnerHostFinder hostFinder) {
        Map<String, UdpServerInfo> map = hostFinder.findHost();
        // Only the host whose id equals the stored SnbAppContext.id counts; any other hosts in the
        // map are ignored.
        UdpServerInfo udpServerInfo = map.get(SnbAppContext.id);
        if (null == udpServerInfo) {
            Message msg = mHandler.obtainMessage();
            msg.what = NOT_FIND_INNER_SERVER_CODE;
            mHandler.sendMessage(msg);
        } else {
            SimpleHostUtil.handSimpleHostInfo(udpServerInfo, mDataRepository);
            SnbAppContext.ip = udpServerInfo.getIp();
            SnbAppContext.port = udpServerInfo.getPort();
            SnbAppContext.id = udpServerInfo.getServerId();
            // On the LAN the host is the discovered IP, so host and ip hold the same value.
            SnbAppContext.host = SnbAppContext.ip;
            SnbAppContext.version = udpServerInfo.getVersion();
            SnbAppContext.homeName = udpServerInfo.getServerName() == null ? "" : udpServerInfo.getServerName();
            Message msg = mHandler.obtainMessage();
            // Persisted before the success message is queued, so the saved data is written before
            // the handler sees FIND_INNER_SERVER_CODE.
            mDataRepository.save();
            msg.what = FIND_INNER_SERVER_CODE;
            // This text travels in msg.obj, but the handler's FIND_INNER_SERVER_CODE case only
            // logs a fixed string.
            msg.obj = "主机在同一网络内：" + "\nip=" + SnbAppContext.ip
                    + "\nport=" + SnbAppContext.port
                    + "\nserverId=" + SnbAppContext.id
                    + "\nversion=" + SnbAppContext.version;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 跳转到选择房屋界面
     */
    private void gotoSelectHouseActivity() {
        Intent intent = new Intent(this, SelectHouseActivity.class);
        // NEW_TASK is needed because the activity is started from a service context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 查找云端平台
     *
     * @param cloudHost
     */
    public void findHostByCloud(final CloudHostFinder cloudHost) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // With no stored id there is nothing to query, so the user is sent to house
                // selection instead.
                if (SnbAppContext.id != null && !SnbAppContext.id.equals("")) {
                    // Runs on the new thread below, so a slow query does not hold up the handler.
                    FamilyServerInfo familyServerInfo = cloudHost.queryHostInfo(SnbAppContext.id);
                    if (familyServerInfo != null) {
                        SnbAppContext.id = familyServerInfo.getInfo().getServerId();
                        SnbAppContext.version = familyServerInfo.getInfo().getVersion();
                        SnbAppContext.host = familyServerInfo.getInfo().getHost();
                        SnbAppContext.homeName = familyServerInfo.getInfo().getName();
                        SnbAppContext.lang = familyServerInfo.getInfo().getLang();
                        // ip is set to the cloud host so later code can read ip the same way on
                        // either path.
                        SnbAppContext.ip = SnbAppContext.host;
                        SnbAppContext.port = familyServerInfo.getInfo().getPort();
                        mDataRepository.save();
                        Message msg = mHandler.obtainMessage();
                        msg.what = FIND_CLOUD_SERVER_CODE;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = NOT_FIND_CLOUD_SERVER_CODE;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    gotoSelectHouseActivity();
                }

            }
        };
        // Each call starts a separate thread; overlapping calls can write SnbAppContext in any
        // order.
        new Thread(task).start();

    }

    /**
     * Local broadcasts stay inside the app; mLocalBroadcastManager is assigned in onCreate.
     */
    private void sendBrocast(String code) {
        Intent intent = new Intent(code);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

}
