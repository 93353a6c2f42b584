/*
 * Shows the push alert messages stored in the local database as a pull-to-refresh list and keeps
 * them in step with the cloud server. getMessage asks the server for messages newer than a saved
 * start time, saves the new ones, stores the next start time and reloads the list from the
 * database into msgs, the same list object the adapter was given. A long press switches to delete
 * mode, where checked items or all items are deleted on the server first and locally only after
 * success. Tapping a message in normal mode marks it read and, for an http capture file, opens a
 * completed download in MessagePlayVideoActivity or starts or resumes one through DownloadManager,
 * with progress shown in a popup. The destroyed flag, set in onDestroy, keeps late download
 * callbacks from touching the popup or starting activities.
 */
package net.zenradex.smarthome.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.BaseActivity;
import net.zenradex.smarthome.activity.MessagePlayVideoActivity;
import net.zenradex.smarthome.adapter.MessageAdapter;
import net.zenradex.smarthome.bean.GsonRequest;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.FileUtils;
import net.zenradex.smarthome.util.PreferencesUtils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.MobileAppMessage;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 警报消息界面
 */
public class MessageActivity extends BaseActivity {

    private static final String TAG_MSG = "push_msg";  //请求队列中的标签

    private static final int MODEL_NORMAL = 0;  //列表模式
    private static final int MODEL_DELETE = 1;  //删除模式

    @ViewInject(R.id.lv_msg)
    private PullToRefreshListView mPullRefreshListView;  //下拉刷新的列表视图
    private ListView listView;
    private MessageAdapter adapter;

    private List<MobileAppMessage> msgs = new ArrayList<MobileAppMessage>();  //消息集合

    /**
     * Only the pull-to-refresh listener sets page (back to 1) and the error listener lowers it;
     * the request URL built in getMessage does not include it.
     */
    private int page = 1;  //当前页数，1代表第一页
    private boolean isRefresh = true;  //刷新标志

    @ViewInject(R.id.deleteLayout)
    private LinearLayout deleteLayout;
    private int currentModel = MODEL_NORMAL;   //当前模式
    /**
     * Set by "select all"; cleared by cancel, by toggling a single item in delete mode and after a
     * successful delete. While true, deleteMessage sends an empty id string and removes every
     * local message row.
     */
    private boolean isDeleteAll = false;  //是否需要删除所有数据,通知服务器删除,本地也删除

    private PopupWindow popupWindow;
    /**
     * Holds the download for the last tapped capture file, so the popup's close button can remove
     * it from the manager.
     */
    private DownloadInfo downloadInfo;  //消息文件相关信息
    private ProgressBar pop_cpb;  //文件下载进度条
    private TextView pop_ctv;
    private DownloadManager downloadManager;   //下载管理器
    private boolean destroyed = false;  //界面是否已销毁

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        // Injection must run before initView, which reads the injected list view and deleteLayout;
        // initView also fills the list from the database before getMessage fetches newer messages
        // from the server.
        ViewUtils.inject(this);
        initView();
        getMessage();

        /** 初始化下载Manager类 ,用于断点续传*/
        if (downloadManager == null) {
            downloadManager = DownloadService.getDownloadManager(context);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
        try {
            // Wrapped so that a failing backup cannot interrupt activity teardown.
            downloadManager.backupDownloadInfoList();  //备份下载信息列表
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务器获取消息，存入数据库；读取数据库至List，通知Adapter刷新
     */
    private void getMessage() {
        // The stored value is the createTime of the last received message, or midnight of the day
        // of an empty reply; -1 means nothing has been stored yet.
        long messageTime = PreferencesUtils.getInstance(context, "msg_config").getMessageTime();  //默认是-1时候，代表第一次历史请求
        final Calendar c = Calendar.getInstance();

        //第一次请求，从前一天0点开始请求
        if (messageTime == -1) {
            // Example: run at 14:30 on the 15th, the start time becomes 00:00:00.000 on the 14th,
            // so the first request covers yesterday and today.
            c.add(Calendar.DATE, -1);   // -1 代表前一天,"Calendar.DATE"代表天数
            c.set(Calendar.HOUR_OF_DAY, 0);   // 0 代表0时
            c.set(Calendar.MINUTE, 0);    // 0 代表0分
            c.set(Calendar.SECOND, 0);    // 0 代表0秒
            c.set(Calendar.MILLISECOND, 0);   // 0 代表0毫秒
        } else {   //否则从上次保存的时间开始请求
            c.setTimeInMillis(messageTime);
        }

        // A fresh token is made for every request; both it and the signature NetManager.oldSign
        // derives from it are sent as query parameters.
        String token = UUID.randomUUID().toString();   //一次性随机标识
        StringBuffer url = new StringBuffer("http://" + SnbAppContext.cloudServer + ":" + SnbAppContext.cloudServerWebPort)
                .append("/alertMessage/query.dhtml?api=true");
        String sign = NetManager.oldSign(token);   //由token生成的签名
        // time carries the start time in milliseconds since the epoch; isAllNew is always sent as
        // "1".
        url.append("&sign=" + sign)
                .append("&token=" + token)
                .append("&deviceId=" + SnbAppContext.imei)
                .append("&serverId=" + SnbAppContext.id)
                .append("&time=" + c.getTimeInMillis())
                .append("&isAllNew=" + "1");
        GsonRequest<MobileAppMessage[]> retryMessageRequest = new GsonRequest<MobileAppMessage[]>(url.toString(), MobileAppMessage[].class, new Response.Listener<MobileAppMessage[]>() {
            @Override
            public void onResponse(MobileAppMessage[] response) {
                // The refresh indicator is stopped on success and on failure alike.
                mPullRefreshListView.onRefreshComplete();   //刷新完成

                // A null reply leaves the list, the database and the stored start time unchanged.
                if (null != response) {  //如果接收到消息
                    List<MobileAppMessage> messages = Arrays.asList(response);
                    List<MobileAppMessage> newMsg = new ArrayList<>();

                    //遍历每一条消息
                    for (MobileAppMessage mobileAppMessage : messages) {
                        // Each message gets its id copied into mId, and its first capture file, if
                        // any, becomes the single captureFile that the item click reads.
                        mobileAppMessage.setmId(mobileAppMessage.getId());
                        if (mobileAppMessage.getCaptureFiles() != null && mobileAppMessage.getCaptureFiles().size() != 0)
                            mobileAppMessage.setCaptureFile(mobileAppMessage.getCaptureFiles().get(0));
                        // Messages already in the list, as judged by MobileAppMessage.equals, are
                        // left out, so only new ones are written to the database.
                        if (!msgs.contains(mobileAppMessage)) {
                            newMsg.add(mobileAppMessage);  //存入新的List中
                        }
                    }
                    try {
                        //存入数据库
                        MyApp.getInstance().getDb().saveOrUpdateAll(newMsg);
                        long msgTime = 0;

                        //没有返回数据时保存当天0点，否则保存最后一条消息的时间，作为下次请求的起始时间
                        if (null == messages || messages.size() <= 0) {  //一个数据都没有
                            Calendar instance = Calendar.getInstance();
                            instance.set(Calendar.HOUR_OF_DAY, 0);
                            instance.set(Calendar.MINUTE, 0);
                            instance.set(Calendar.SECOND, 0);
                            instance.set(Calendar.MILLISECOND, 0);
                            msgTime = instance.getTimeInMillis();
                        } else {
                            // The last array element's createTime is stored as given and becomes
                            // the time parameter of the next request.
                            msgTime = messages.get(messages.size() - 1).getCreateTime();  //取最后一条消息的时间
                        }
                        PreferencesUtils.getInstance(context, "msg_config").setMessageTime(msgTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // msgs is the list object passed to the adapter in initView, so it is cleared
                    // and refilled in place rather than replaced.
                    msgs.clear();
                    msgs.addAll(queryMessages()); //从数据库中拿存储的Message
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mPullRefreshListView.onRefreshComplete();
                ToastUtils.showToast(MessageActivity.this, volleyError.getMessage());
                // page is only lowered for a failed load of a later page; pull-to-refresh sets
                // isRefresh to true, so a failed refresh keeps page at 1.
                if (!isRefresh && page > 1) {
                    page--;
                }
            }
        });

        MyApp.getInstance().addToRequestQueue(retryMessageRequest, TAG_MSG);
    }

    @OnClick({R.id.back_btn, R.id.tvSelectALl, R.id.tvDelete, R.id.tvCancel})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.back_btn:  //回退键
                MessageActivity.this.finish();
                break;

            case R.id.tvSelectALl:   //全选
                // With this flag set, confirming the delete removes every message on the server
                // and locally, not only the checked rows.
                isDeleteAll = true;   //全部删除
                adapter.selectAll();  //全部选中
                break;

            case R.id.tvDelete: {   //删除
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Are_you_sure_you_want_to_delete));
                builder.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Select-all passes null; otherwise only entries mapped to true are
                        // collected, e.g. {A: true, B: false, C: true} gives [A, C].
                        if (isDeleteAll) {
                            deleteMessage(null);
                        } else {
                            Map<MobileAppMessage, Boolean> selectMap = adapter.getSelectMap();
                            List<MobileAppMessage> selectList = new ArrayList<MobileAppMessage>();
                            for (Map.Entry<MobileAppMessage, Boolean> entry : selectMap.entrySet()) {
                                MobileAppMessage key = entry.getKey();
                                Boolean value = entry.getValue();
                                if (value) {
                                    selectList.add(key);
                                }
                            }
                            deleteMessage(selectList);
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            break;
            case R.id.tvCancel:  //取消删除
                // Cancelling drops the select-all flag and every check, hides the checkboxes and
                // returns to normal mode.
                isDeleteAll = false;
                adapter.clearSelect();  //清除选中状态
                adapter.setCbVisibility(false);
                changeCurrentModel(MODEL_NORMAL);
                break;
            default:
                break;
        }
    }

    /**
     * PopUpWindow提示点击的消息为文件类型时，设置该消息的Popout弹框
     *
     * @param view
     */
    private void initPoupWindow(final View view) {
        // At most one popup is built at a time; while one is showing, pop_ctv and pop_cpb keep
        // pointing at its views.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        //处理自定义布局问题
        LayoutInflater layoutInflater = LayoutInflater.from(MessageActivity.this);
        View inflate = layoutInflater.inflate(R.layout.popup_layout, null);
        // The popup spans the full width, wraps its content height and is shown at once at the
        // bottom of the window that holds the given view.
        popupWindow = showPopupWindow(this, inflate, view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5, 0);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(android.R.color.transparent));
        inflate.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also removes the current download from the manager; if removal throws,
                // downloadInfo keeps its value.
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
        // onLoading writes progress into these views, so they must belong to the popup that is
        // currently shown.
        pop_ctv = (TextView) inflate.findViewById(R.id.pop_ctv);
        pop_cpb = (ProgressBar) inflate.findViewById(R.id.pop_cpb);
    }

    /**
     * 弹出popupwindow
     *
     * @param context
     * @param view
     * @param clickView
     * @param width
     * @param height
     * @param anim
     * @param offWidth
     * @return
     */
    public PopupWindow showPopupWindow(final Context context,
                                       View view, final View clickView, int width, int height, int anim, int offWidth) {
        PopupWindow mPopupWindow = new PopupWindow(view, width, height);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));  //透明
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);   //对话框动画
        mPopupWindow.update();
        if (!mPopupWindow.isShowing()) {
            // BOTTOM | CENTER_HORIZONTAL with zero offsets places the popup at the bottom centre
            // of the window that holds clickView.
            mPopupWindow.showAtLocation(clickView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return mPopupWindow;
    }

    /**
     * 下载文件的回调函数，监听事件
     */
    class DownloadRequestCallBack extends RequestCallBack<File> {
        //下载失败后...
        @Override
        public void onFailure(HttpException e, String s) {
            // After onDestroy the popup and toast are skipped, because the activity is gone.
            if (destroyed) {
                return;
            }
            if (popupWindow != null) {   //Popout弹框销毁掉
                popupWindow.dismiss();
            }
            ToastUtils.showToast(context, getString(R.string.open_failed_download_failed));
        }

        //下载成功后...
        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (destroyed) {
                return;
            }

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            Intent intent = new Intent(MessageActivity.this, MessagePlayVideoActivity.class);
            // Passes the downloaded file's path under the same "file_path" key the item click uses
            // for files that are already downloaded.
            intent.putExtra("file_path", responseInfo.result.getPath());
            startActivity(intent);
        }

        //正在下载
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // Example: 2,500,000 of 10,000,000 bytes gives 0.25, then 25 and "Loading 25%". With
            // total 0 the float quotient is NaN or infinity, and the int cast turns these into 0
            // or Integer.MAX_VALUE.
            float tmp = (float) current / total;
            int value = (int) (tmp * 100);
            if (pop_ctv != null) {
                pop_ctv.setText("Loading " + value + "%");
            }
            if (pop_cpb != null) {
                pop_cpb.setMax(100);
                pop_cpb.setProgress(value);
            }
        }
    }

    //返回键：弹框未显示时关闭界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; the activity finishes only when no popup is showing, and
        // otherwise the key does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow == null || !popupWindow.isShowing()) {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 开始下载文件
     *
     * @param fileUrl
     */
    private void downLoadFile(String fileUrl) {
        // The popup is built first so that its progress views exist before any download callback
        // arrives.
        initPoupWindow(listView);
        String fileName = FileUtils.getFileName(fileUrl);
        // The file goes to the internal files directory unless external storage is mounted; then
        // it goes to the app's external Downloads directory.
        String filePath = context.getFilesDir().getPath() + File.separator + fileName;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
        }
        try {
            /** 添加文件下载信息，去下载 */
            downloadInfo = downloadManager.addNewDownload(fileUrl, fileName, filePath,
                    "", "", "", true, true, new DownloadRequestCallBack());   //断点续传；文件名、文件保存路径
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Long clicks go to the inner ListView, while item clicks are set on the pull-to-refresh
        // wrapper in setlistener.
        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any row enters delete mode and shows the checkboxes; returning
                // true consumes the press, so no item click follows.
                changeCurrentModel(MODEL_DELETE);
                adapter.setCbVisibility(true);
                return true;
            }
        });

        // The list first shows what the database already holds, before the server reply arrives.
        msgs.addAll(queryMessages());   //拿数据
        adapter = new MessageAdapter(this, msgs);
        listView.setAdapter(adapter);   //Adapter设置
        LayoutInflater.from(context).inflate(R.layout.loading, null);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh restarts at page 1 and queries the server again from the stored
                // start time.
                isRefresh = true;
                page = 1;
                getMessage();
            }
        });
        setlistener();
    }

    private void setlistener() {
        mPullRefreshListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Only the two known modes change deleteLayout; any other value is stored but leaves its
     * visibility as it is.
     */
    public void changeCurrentModel(int currentModel) {
        this.currentModel = currentModel;
        if (currentModel == MODEL_NORMAL) { //正常模式
            deleteLayout.setVisibility(View.GONE);
        } else if (currentModel == MODEL_DELETE) {// 删除模式
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Object object = adapterView.getItemAtPosition(position);
            // Items that are not messages are ignored.
            if (object instanceof MobileAppMessage) {
                MobileAppMessage mobileAppMessage = (MobileAppMessage) object;
                if (currentModel == MODEL_DELETE) { //删除模式
                    // Toggling one row clears the select-all flag, so after "select all" and
                    // unchecking one item, only the still-checked items are deleted.
                    isDeleteAll = false;
                    boolean mobileAppMessageCheckStatus = adapter.getMobileAppMessageCheckStatus(mobileAppMessage);
                    mobileAppMessageCheckStatus = !mobileAppMessageCheckStatus;
                    adapter.check(mobileAppMessage, mobileAppMessageCheckStatus);
                } else {
                    // In normal mode a tap marks the message read and saves it before any file
                    // handling.
                    mobileAppMessage.setRead(true);
                    try {
                        MyApp.getInstance().getDb().saveOrUpdate(mobileAppMessage);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    if (mobileAppMessage.getCaptureFile() != null) {
                        String captureFile = mobileAppMessage.getCaptureFile();
                        // Only capture files whose text contains "http" are downloaded; other
                        // messages are just marked read.
                        if (captureFile.contains("http")) {
                            // The URL lookup chooses the path: finished with the file present
                            // plays it, finished with the file gone downloads it again, unfinished
                            // resumes, and unknown starts a new download.
                            downloadInfo = downloadManager.getDownloadInfoByUrl(captureFile);

                            if (downloadInfo != null) {
                                if (downloadInfo.getState() == HttpHandler.State.SUCCESS) { //已下载完了
                                    String fileSavePath = downloadInfo.getFileSavePath();
                                    if (!new File(fileSavePath).exists()) { //如果文件没有了
                                        downLoadFile(captureFile);
                                    } else {
                                        Intent intent = new Intent(MessageActivity.this, MessagePlayVideoActivity.class);
                                        intent.putExtra("file_path", downloadInfo.getFileSavePath());
                                        startActivity(intent);
                                    }
                                } else {  //未下载完成，继续下载
                                    // The popup must exist before resuming, because the callback's
                                    // onLoading writes into its progress views.
                                    initPoupWindow(listView);   //三个组件都初始化了
                                    try {
                                        downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());  //下载回调
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                downLoadFile(captureFile);
                            }
                        }
                    }
                }
            }
        }
    };

    private List<MobileAppMessage> queryMessages() {
        List<MobileAppMessage> mobileAppMessages = null;  //默认为空
        try {
            // Rows are sorted on mCreateTime; the true argument is xUtils' descending flag.
            mobileAppMessages = MyApp.getInstance().getDb().findAll(Selector.from(MobileAppMessage.class).orderBy("mCreateTime", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A query error or a null result gives an empty list, so callers can addAll without a null
        // check.
        if (mobileAppMessages == null) {
            mobileAppMessages = new ArrayList<MobileAppMessage>();
        }
        return mobileAppMessages;
    }

    private void deleteMessage(final List<MobileAppMessage> selectList) {
        // An empty selection outside select-all only shows a hint; null reaches here only from the
        // select-all path.
        if (!isDeleteAll && selectList != null && selectList.size() < 1) {
            ToastUtils.showToast(context, getString(R.string.please_select_the_device_you_want_to_delete));
            return;
        }

        mProgressDialog.show();
        // Example: selected ids 12, 15 and 20 give "12,15,20"; with select-all the string stays
        // empty.
        StringBuffer ids = new StringBuffer();   //要删除的Id串起来
        if (!isDeleteAll) {
            for (int i = 0; i < selectList.size(); i++) {
                MobileAppMessage message = selectList.get(i);
                if (i == 0) {
                    ids.append(message.getId());
                } else {
                    ids.append("," + message.getId());
                }
            }
        }

        // The server is asked first; local rows are deleted only in onSuccess, and a failure
        // leaves rows, checks and delete mode unchanged.
        NetManager.getInstance().deleteMessage(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (isDeleteAll) {
                        MyApp.getInstance().getDb().deleteAll(MobileAppMessage.class);
                    } else {
                        MyApp.getInstance().getDb().deleteAll(selectList);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // After a successful delete the checks, mode, list contents, checkbox visibility
                // and select-all flag are all reset.
                adapter.clearSelect();
                changeCurrentModel(MODEL_NORMAL);
                msgs.clear();
                msgs.addAll(queryMessages());
                adapter.setCbVisibility(false);
                // The dialog is hidden rather than dismissed, so it can be shown for the next
                // delete; onDestroy dismisses it.
                mProgressDialog.hide();   //对话框消失
                ToastUtils.showToast(context, getString(R.string.delete_succeed));
                isDeleteAll = false;
            }

            @Override
            public void onFailure(int code) {
                mProgressDialog.hide();  //对话框消失
                ToastUtils.showToast(context, getString(R.string.error_no_network));
            }
        }, isDeleteAll, SnbAppContext.imei, ids.toString());  //逗号分隔的Id串
    }
}
