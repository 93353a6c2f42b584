/*
 * Shows alarm messages stored for the logged-in enterprise account, optionally filtered by server,
 * and opens the capture file attached to a message after downloading it. onCreate loads the saved
 * account or asks for one through a dialog; initView then connects the socket client on a
 * background thread, fetches the server list over HTTP and loads page 1 of messages from the DAO.
 * Socket event broadcasts are saved to the database and trigger a re-query, so the displayed list
 * is rebuilt from the DAO rather than from the incoming payload. Clicks, pull-to-refresh and the
 * receiver all read and write the shared fields msgs, serverInfoList and currentServerInfo.
 */
package net.zenradex.smarthome.activity.company.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.BaseActivity;
import net.zenradex.smarthome.activity.company.AddEnterpriseAccountCallBack;
import net.zenradex.smarthome.activity.company.domain.Enterprise;
import net.zenradex.smarthome.activity.company.repo.EnterpriseDao;
import net.zenradex.smarthome.adapter.MessageAdapter;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.db.AlarmMessageDao;
import net.zenradex.smarthome.dialog.AddDialogFragment;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.push.DownloadInfo;
import net.zenradex.smarthome.push.DownloadManager;
import net.zenradex.smarthome.push.DownloadService;
import net.zenradex.smarthome.socket.AuthInfo;
import net.zenradex.smarthome.socket.SocketClient;
import net.zenradex.smarthome.socket.SocketMessage;
import net.zenradex.smarthome.socket.SocketMessageType;
import net.zenradex.smarthome.ui.CustomRefreshLayout;
import net.zenradex.smarthome.util.FileUtils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.MobileAppMessage;
import net.zenradex.smarthome.vo.ServerInfo;

public class AlarmMessageListActivity extends BaseActivity {

    /**
     * MessageAdapter holds this same list object, so it must be changed in place (clear and
     * addAll) rather than reassigned.
     */
    private List<MobileAppMessage> msgs = new ArrayList<>();
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipe_container)
    CustomRefreshLayout mySwipeRefreshLayout;
    MessageAdapter adapter;
    @BindView(R.id.server_list_view)
    ListView server_list_view;
    AlarmMessageDao alarmMessageDao;
    EnterpriseDao enterpriseDao;
    Enterprise enterprise;
    /**
     * Also read by AlarmMessageServerInfoListAdapter and by the server list click handler;
     * onSuccess refills it in place so the adapter keeps seeing it.
     */
    List<ServerInfo> serverInfoList = new ArrayList<>();
    @BindView(R.id.all_message_btn)
    Button all_message_btn;
    /**
     * Server filter for queryMessages; null means no server is selected, which the "all messages"
     * button sets.
     */
    ServerInfo currentServerInfo;
    Gson gson = new Gson();
    private BroadcastReceiver alarmMessageSocketReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    AlarmMessageServerInfoListAdapter alarmMessageServerInfoListAdapter;
    private PopupWindow popupWindow;
    private TextView pop_ctv;
    private ProgressBar pop_cpb;
    private DownloadManager downloadManager;
    private DownloadInfo downloadInfo;
    /**
     * Set in onDestroy and checked by DownloadRequestCallBack, so a download that finishes later
     * does not touch the popup or start an activity.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmMessageDao = new AlarmMessageDao(((MyApp) getApplication()).getLiteOrm());
        enterpriseDao = new EnterpriseDao(((MyApp) getApplication()).getLiteOrm());
        setContentView(R.layout.activity_alarm_message_list);
        ButterKnife.bind(this);
        // A null result means no account is stored yet; that case is handled below by showing the
        // add-account dialog.
        enterprise = enterpriseDao.queryCurrentLoginInfo();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        alarmMessageSocketReceiver = new AlarmMessageSocketReceiver();
        // Registered here and again in onRestart, and unregistered in onStop, so the receiver is
        // active from creation until the first stop and after each restart.
        mLocalBroadcastManager.registerReceiver(alarmMessageSocketReceiver, new IntentFilter(SocketMessageType.EVENT_MESSAGE.toString()));
        if (downloadManager == null) {
            downloadManager = DownloadService.getDownloadManager(context);
        }
        // Without an account, initView is deferred until the dialog's OK callback saves one;
        // onResume and queryMessages also return early while enterprise is null.
        if (enterprise == null) {
            showAddAccountView();
            return;
        }
        initView();
    }

    /**
     * Builds an Enterprise from the dialog input, using loginName as both name and username, saves
     * it, and only then runs initView so the socket and HTTP calls see a stored account.
     */
    private void showAddAccountView() {
        AddDialogFragment addDialogFragment = AddDialogFragment.newInstance();
        addDialogFragment.setAddEnterpriseAccountCallBack(new AddEnterpriseAccountCallBack() {
            @Override
            public void onOkClick(String domain, String loginName, String loginPass) {
                enterprise = new Enterprise();
                enterprise.setDomain(domain);
                enterprise.setName(loginName);
                enterprise.setUsername(loginName);
                enterprise.setPassword(loginPass);
                addDialogFragment.dismiss();
                enterpriseDao.save(enterprise);
                initView();
            }
        });
        addDialogFragment.show(getSupportFragmentManager(), "adddialog");
    }

    /**
     * Wires the list and refresh listeners and starts the socket connection, server list request
     * and first message load; it needs enterprise set, which both callers ensure.
     */
    private void initView() {
        if (enterprise == null) {
            return;
        }
        all_message_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentServerInfo = null;
                queryMessages(currentServerInfo);
            }
        });


        // The socket connection runs off the UI thread; the client is given the
        // LocalBroadcastManager so its events arrive as broadcasts handled by
        // AlarmMessageSocketReceiver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("SNB", "connect.........");
                AuthInfo authInfo = new AuthInfo(enterprise.getUsername(), SnbAppContext.lang, enterprise.getName());
                authInfo.setEnterpriseUsername(enterprise.getUsername());
                SocketClient.instanceSocketClient().addBroadcastManager(mLocalBroadcastManager);
                SocketClient.instanceSocketClient().connection(authInfo, enterprise.getDomain(), enterprise.getServerPort());
            }
        }).start();

        // Created before the HTTP request is sent so that onSuccess can notify it.
        alarmMessageServerInfoListAdapter = new AlarmMessageServerInfoListAdapter();
        server_list_view.setAdapter(alarmMessageServerInfoListAdapter);
        server_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes serverInfoList directly, which matches because the adapter's
                // getCount is that list's size.
                final ServerInfo serverInfo = serverInfoList.get(position);
                currentServerInfo = serverInfo;
                queryMessages(currentServerInfo);
            }
        });
        // Credentials and domain come from the stored account; the port is passed as the literal
        // "80" instead of the account's server port.
        NetManager.getInstance().quaryServerInfoByCompany(enterprise.getUsername(), enterprise.getPassword(), enterprise.getDomain(), "80", new OnNetListener() {
            @Override
            public void onSuccess(String json) {
                // The list is cleared before parsing, so a body that fails to parse leaves it
                // empty.
                serverInfoList.clear();
                try {
                    List<ServerInfo> temp = new Gson().fromJson(json, new TypeToken<List<ServerInfo>>() {
                    }.getType());
                    // Gson returns null for an empty body; it is replaced with an empty list so
                    // addAll does not fail, while "[]" already yields an empty list.
                    if (temp == null) {
                        temp = new ArrayList<ServerInfo>();
                    }
                    serverInfoList.addAll(temp);
                    alarmMessageServerInfoListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int code) {

            }
        });
        adapter = new MessageAdapter(this, msgs);
        listView.setAdapter(adapter);
        // The first load runs on a worker thread because queryMessages does the DAO query on its
        // caller's thread and posts only the UI updates.
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryMessages(currentServerInfo);
            }
        }).start();
        // Returning true consumes the long press, so the item click listener does not also fire
        // for it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

                return true;
            }
        });
        listView.setOnItemClickListener(onItemClickListener);
        // Pull-to-refresh keeps the current server filter, and in this path the DAO query runs on
        // the UI thread.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryMessages(currentServerInfo);
                    }
                }
        );
    }

    /**
     * This is synchronized because it is called from worker threads, list clicks, pull-to-refresh
     * and the broadcast receiver. The lock keeps the queries from interleaving; msgs is cleared
     * and refilled only on the UI thread, in the posted runnable.
     */
    private synchronized void queryMessages(final ServerInfo currentServerInfo) {
        if (enterprise == null) {
            return;
        }
        // Posted to the view because callers may be worker threads, and the refresh spinner may
        // only be changed on the UI thread.
        mySwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mySwipeRefreshLayout.setRefreshing(true);
            }
        });
        final List<MobileAppMessage> temp;
        // With no server selected, an empty id is passed in place of a server id.
        if (currentServerInfo == null) {
            temp = alarmMessageDao.queryByPage("", 1);
        } else {
            temp = alarmMessageDao.queryByPage(currentServerInfo.getId(), 1);
        }
        // temp is final so the posted runnable can swap it into msgs; the spinner stops in the
        // same step so it cannot stop before the list changes.
        mySwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                msgs.clear();
                msgs.addAll(temp);
                adapter.notifyDataSetChanged();
                mySwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so download callbacks arriving during or after teardown return early.
        destroyed = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // Saves the download list kept by the manager; a failure here is only printed and does not
        // block destruction.
        try {
            downloadManager.backupDownloadInfoList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            final MobileAppMessage msg = msgs.get(position);
            if (!msg.isRead()) {
                msg.setRead(true);
                alarmMessageDao.save(msg);
                adapter.notifyDataSetChanged();
            }
            String captureFile = msg.getCaptureFile();
            if (captureFile == null) {
                return;
            }
            if (!captureFile.contains("http")) {
                return;
            }
            // A download already known for this URL is reused rather than started again.
            downloadInfo = downloadManager.getDownloadInfoByUrl(captureFile);

            if (downloadInfo != null) {
                // A finished download whose file was deleted since is fetched again; otherwise the
                // saved file is opened directly.
                if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
                    File file = new File(downloadInfo.getFileSavePath());
                    if (!file.exists()) {
                        downLoadFile(captureFile);
                        return;
                    }
                    Intent intent = FileUtils.openFile(downloadInfo.getFileSavePath());
                    startActivity(intent);
                } else {
                    // An unfinished or failed download is resumed with a new callback, and the
                    // popup is shown so onLoading can report progress.
                    initPoupWindow(listView);
                    try {
                        downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                downLoadFile(captureFile);
            }
        }
    };


    /**
     * Saves under the app's internal files directory, or under the app's external Downloads
     * directory when external storage is mounted; the file name comes from FileUtils.getFileName
     * on the URL.
     */
    private void downLoadFile(String url) {
        initPoupWindow(listView);
        String fileName = FileUtils.getFileName(url);
        String target = context.getFilesDir().getPath() + File.separator + fileName;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            target = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
        }
        try {
            // The returned info is kept in downloadInfo so the popup's close button can remove
            // this download.
            downloadInfo = downloadManager.addNewDownload(url, fileName, target, "", "", "", true, true, new DownloadRequestCallBack());
        } catch (DbException ex) {
            LogUtils.e(ex.getMessage(), ex);
        }
    }


    /**
     * Shared by new and resumed downloads; it updates the popup views created by initPoupWindow
     * and opens the file when the download completes.
     */
    class DownloadRequestCallBack extends RequestCallBack<File> {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            if (destroyed) {
                return;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // On failure the popup is closed and a toast reports that the file could not be
            // opened.
            ToastUtils.showToast(context, getString(R.string.open_failed_download_failed));
        }

        @Override
        public void onSuccess(ResponseInfo<File> arg0) {
            if (destroyed) {
                return;
            }

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Opens the downloaded file at the path in arg0.result through the intent built by
            // FileUtils.openFile.
            Intent intent = FileUtils.openFile(arg0.result.getPath());
            startActivity(intent);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // Percent from float division: current 512 of total 2048 gives 0.25 * 100 = 25, and
            // because the division is float a total of 0 does not throw.
            int progress = (int) ((float) current * 1.0f / (float) total * 100f);
            if (pop_ctv != null) {
                pop_ctv.setText("Loading " + progress + "%");
            }
            if (pop_cpb != null) {
                // Max is reset on every tick, so the bar always uses a 0..100 scale matching
                // progress.
                pop_cpb.setMax(100);
                pop_cpb.setProgress(progress);
            }
        }


    }

    /**
     * Returns early while a popup is already showing, so repeated clicks reuse it; otherwise it
     * inflates a new one and rebinds pop_ctv and pop_cpb, which onLoading writes to.
     */
    private void initPoupWindow(View mParentView) {
        if (popupWindow != null && popupWindow.isShowing())
            return;
        View view = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        popupWindow = showPopupWindow(this, view, mParentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

        view.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the popup also removes the current download from the manager and clears
                // downloadInfo, so later clicks start over.
                popupWindow.dismiss();
                if (downloadInfo != null) {
                    try {
                        downloadManager.removeDownload(downloadInfo);
                        downloadInfo = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pop_ctv = (TextView) view.findViewById(R.id.pop_ctv);
        pop_cpb = (ProgressBar) view.findViewById(R.id.pop_cpb);
    }

    /**
     * @param context     上下文
     * @param view        需要展示的view
     * @param anchorview  依靠在哪个控件上,用于确定它所在的窗口
     * @param width       浮窗宽
     * @param height      浮窗高
     * @param gravity     Gravity相关
     * @param yBackground 背景透明度
     */
    @SuppressWarnings("deprecation")
    public PopupWindow showPopupWindow(Context context, View view, View anchorview, int width, int height, int gravity,
                                       int yBackground) {
        // Builds the popup with a transparent background and dialog animation and shows it at the
        // bottom centre of the anchor's window; the caller gets the instance back to keep and
        // dismiss.
        PopupWindow mPopupWindow = new PopupWindow(view, width, height);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.update();

        if (!mPopupWindow.isShowing()) {// 要为popWindow设置一个背景才有效
            mPopupWindow.showAtLocation(anchorview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return mPopupWindow;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while no account exists, because initView has not connected the socket client
        // yet.
        if (enterprise == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 2 s wait runs on a background thread so it does not block the UI; an
                    // interruption just ends the wait early before trySendMessage is called.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                SocketClient.instanceSocketClient().trySendMessage();
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped, socket events are not handled here, so messages that arrive then are not
        // saved by this activity; onRestart registers the receiver again.
        mLocalBroadcastManager.unregisterReceiver(alarmMessageSocketReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mLocalBroadcastManager.registerReceiver(alarmMessageSocketReceiver, new IntentFilter(SocketMessageType.EVENT_MESSAGE.toString()));
    }

    /**
     * Lists servers by name; the item id is just the position, and rows reuse convertView when one
     * is given.
     */
    class AlarmMessageServerInfoListAdapter extends BaseAdapter {

        public AlarmMessageServerInfoListAdapter() {
        }

        @Override
        public int getCount() {
            return serverInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return serverInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = convertView;
            if (rootView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rootView = inflater.inflate(R.layout.item_simple_list, parent, false);
            }
            ServerInfo serverInfo = serverInfoList.get(position);
            TextView tv = (TextView) rootView.findViewById(android.R.id.text1);
            tv.setText(serverInfo.getName());
            return rootView;
        }
    }

    /**
     * Runs on the main thread: it unwraps the socket envelope, parses its body as a
     * MobileAppMessage, saves it and re-queries with the current filter.
     */
    private class AlarmMessageSocketReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(SocketMessageType.EVENT_MESSAGE.toString())) {
                String socketJson = intent.getStringExtra("message");
                if (socketJson == null) {
                    return;
                }
                Log.d("SNB", socketJson);
                // The payload is parsed twice: first as a SocketMessage envelope, then its body
                // string as the message itself.
                SocketMessage socketMessage = new Gson().fromJson(socketJson, SocketMessage.class);
                String messageJson = socketMessage.getBody();
                MobileAppMessage temp = gson.fromJson(messageJson, MobileAppMessage.class);
                // A body that parses to null, such as an empty one, is dropped without saving.
                if (temp == null) {
                    return;
                }
                // The receive time on the device becomes the creation time, replacing any time in
                // the payload.
                temp.setCreateTime((new Date()).getTime());
                // The server's id is copied into mId before saving.
                temp.setmId(temp.getId());
                alarmMessageDao.save(temp);
                queryMessages(currentServerInfo);
            }
        }

    }

}
