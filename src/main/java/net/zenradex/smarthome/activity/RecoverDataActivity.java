/*
 * Lists the other saved hosts that can be restored and runs a restore for the one the user picks.
 * onCreate builds the list from the local database through initData, keeping only hosts other than
 * the current one whose stored login user is "admin". The recover button asks for confirmation and
 * then calls recoverDevice, which starts a 120-second MyCount timer and a progress dialog and asks
 * a new RecoverDeviceHandler to restore, with this activity as its observer. A result arrives
 * through update and is passed to handler, which stops the timer and shows success or failure; if
 * the timer runs out first, MyCount hides the dialog and shows a failure toast.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.RecoverDataAdapter;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.bean.RecoverDeviceHandler;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.vo.ServerInfo;

/**
 * 恢复数据页
 */
public class RecoverDataActivity extends BaseActivity implements Observer {

    /**
     * 设备列表
     */
    @ViewInject(R.id.lv_recover_data)
    private ListView lv_recover_data;

    /**
     * 设备适配器
     */
    private RecoverDataAdapter adapter;

    /**
     * 登录信息列表
     */
    private List<ServerInfo> serverInfos;

    /**
     * 当前主机id
     */
    private String serverId;

    /**
     * 操作类
     */
    private DataRepository dataRepository;

    /**
     * 加载条
     */
    private ProgressDialog pd;

    /**
     * 当前选择恢复设备下标
     */
    private int chooseDeviceIndex = -1;

    /**
     * 恢复超时定时器
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_data);
        ViewUtils.inject(this);
        dataRepository = new DataRepository(this);
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        adapter = new RecoverDataAdapter(this);
        lv_recover_data.setAdapter(adapter);
        // Must be set before initData, which uses it to leave the current host out of the list.
        this.serverId = SnbAppContext.id;
        serverInfos = initData();
        adapter.setDatas(serverInfos);

        lv_recover_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.choose(position);
                // The position indexes serverInfos directly, because the adapter was given that
                // same list.
                RecoverDataActivity.this.chooseDeviceIndex = position;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the timer here keeps its onTick and onFinish from touching the dialog after
        // the activity is gone.
        pd.dismiss();
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.btn_title_back, R.id.btn_recover})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_title_back:
                finish();
                break;
            case R.id.btn_recover:
                // With no recoverable hosts, the button does nothing.
                if (serverInfos == null || serverInfos.size() == 0) {
                    return;
                }
                // -1 means no row has been tapped yet.
                if (chooseDeviceIndex == -1) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.choose_recover_server).setPositiveButton(R.string.btn_confirm, null).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.recover_confirm).setNegativeButton(R.string.btn_cancel, null).setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recoverDevice();
                    }
                }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // The observer callback only wraps the result in a Message, so the dialog work runs in
        // handleMessage on the thread that created handler, the activity's main thread.
        Message msg = handler.obtainMessage();
        // data must be an Integer: 1 means success and any other value means failure.
        msg.arg1 = (Integer) data;
        RecoverDataActivity.this.handler.sendMessage(msg);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timer is cancelled so its onFinish cannot also show the timeout toast after a
            // real result has arrived.
            RecoverDataActivity.this.pd.hide();
            if(mc != null){
                mc.cancel();
                mc = null;
            }
            if(msg.arg1 == 1){
                AlertDialog dialog = new AlertDialog.Builder(RecoverDataActivity.this).setMessage(R.string.recover_succeed).setPositiveButton(R.string.btn_confirm, null).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }else{
                AlertDialog dialog = new AlertDialog.Builder(RecoverDataActivity.this).setMessage(R.string.recover_failed).setPositiveButton(R.string.btn_confirm, null).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    };

    /**
     * 初始化数据
     *
     * @return
     */
    private List<ServerInfo> initData() {
        List<ServerInfo> loginInfos = new ArrayList<ServerInfo>();
        List<Map<String, Object>> result = dataRepository.getDbHelper().selectAll();
        for (Map<String, Object> item : result) {
            ServerInfo loginInfo = new ServerInfo();
            // The object built from the row only carries the id. The one added to the list is
            // whatever getLoginInfo returns for that id.
            loginInfo.setId((String) item.get("serverId"));
            loginInfo.setName((String) item.get("serverName"));
            loginInfo.setExtend(item.get("_id")+"");
            if (!loginInfo.getId().equals(this.serverId)) {
                loginInfo = dataRepository.getLoginInfo(loginInfo.getId());
                // Rows with no login info, or whose user is not "admin", are dropped.
                if (loginInfo != null && "admin".equals(loginInfo.getUsername())) {
                    loginInfos.add(loginInfo);
                }
            }
        }
        return loginInfos;
    }

    /**
     * 恢复当前设备
     */
    private void recoverDevice() {
        // Reuses a timer that is still counting; onFinish and the result handler set mc to null,
        // so the next attempt gets a fresh one.
        if (mc == null) {
            // 120000 ms in total, ticking every 100 ms.
            mc = new MyCount(120000, 100);
        }
        if(mc.isRun == false){
            mc.start();
        }
        this.pd.show();
        ServerInfo dev = serverInfos.get(chooseDeviceIndex);
        // A new handler is made for each attempt, and this activity is registered to receive its
        // result.
        RecoverDeviceHandler handler = new RecoverDeviceHandler();
        handler.addObserver(this);
        handler.recoverDevice(this.serverId, dev.getId());
    }

    // 计算剩余时间
    class MyCount extends CountDownTimer {
        /**
         * Becomes true only on the first onTick, so a timer created but not yet ticking still
         * counts as stopped.
         */
        boolean isRun = false;
        private long millisInFuture;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
        }

        @Override
        public void onFinish() {
            // 停止计时器
            isRun = false;
            pd.hide();
            Toast.makeText(RecoverDataActivity.this, getString(R.string.replace_failed), Toast.LENGTH_SHORT).show();
            // Cleared so the next recoverDevice builds a new timer.
            mc = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 开始计时,毫秒转成秒
            isRun = true;
            long max  = millisInFuture / 1000;
            long second = millisUntilFinished / 1000;
            // For example, max is 120, so the tick at 119950 ms gives 119 and shows "119", while a
            // tick at about 120000 ms (second 120) leaves the message unchanged.
            if(max != second){
                pd.setMessage(getString(R.string.replacing, second));
            }
        }
    }
}
