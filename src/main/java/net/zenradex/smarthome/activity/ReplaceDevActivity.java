/*
 * Lets the user pick a replacement for the device named by the "devId" intent extra and sends the
 * replace request. ReceiveDeviceHandler and ReplaceDeviceHandler report back through update(),
 * which forwards each ReplaceBean to the main-thread handler. A REPLACE_OPERATION bean fills the
 * candidate list, and a REPLACE_RESULT bean closes the progress dialog and stops the timer.
 * MyCount gives the replace request 15 seconds, showing the seconds left in the dialog and
 * reporting failure if no result arrives in time.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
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

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.ReplaceDevAdapter;
import net.zenradex.smarthome.bean.ReceiveDeviceHandler;
import net.zenradex.smarthome.bean.ReplaceBean;
import net.zenradex.smarthome.bean.ReplaceDeviceHandler;
import net.zenradex.smarthome.vo.Device;

public class ReplaceDevActivity extends BaseActivity implements Observer {

    @ViewInject(R.id.lv_replace_dev)
    private ListView lv_replace_dev;

    private ReplaceDevAdapter adapter;
    private ProgressDialog pd;
    /**
     * Id of the device being replaced; it is passed both to the candidate query and to the replace
     * request.
     */
    private String devId;
    /**
     * Compared only with "BATTARY" in MyCount.onTick, where it selects the prompt asking the user
     * to press the new device's set button.
     */
    private String powerMode;
    /**
     * Stays null until the first REPLACE_OPERATION bean arrives; until then the replace button
     * does nothing.
     */
    private List<Device> devices;
    //默认选中第一个
    private int chooseDeviceIndex = 0;
    /**
     * Reset to null when a result arrives, on timeout and on destroy, so each new replace attempt
     * builds a fresh 15-second timer.
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_dev);
        ViewUtils.inject(this);
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        devId = getIntent().getStringExtra("devId");
        powerMode = getIntent().getStringExtra("powerMode");
        adapter = new ReplaceDevAdapter(this);
        lv_replace_dev.setAdapter(adapter);
        ReceiveDeviceHandler handler = new ReceiveDeviceHandler();
        handler.addObserver(this);
        // The candidate list comes back later through update(), not from this call.
        handler.receiveDevice(devId);
        lv_replace_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.choose(position);
                chooseDeviceIndex = position;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pd.dismiss();
        // Cancelling the timer stops onFinish from hiding the dialog and showing a toast after the
        // activity is gone.
        if (mc != null) {
            mc.cancel();
            mc = null;
        }

    }

    @OnClick({R.id.btn_title_back, R.id.btn_replace})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_title_back:
                finish();
                break;
            case R.id.btn_replace:
                if (devices == null || devices.size() == 0) {
                    return;
                }
                if (mc == null) {
                    // Runs for 15000 ms and ticks every 100 ms, so the shown seconds update well
                    // within each second.
                    mc = new MyCount(15 * 1000, 100);
                }
                // isRun turns true only at the first tick, so a running countdown is not restarted
                // by a second tap.
                if (!mc.isRun) {

                    mc.start();
                }
                pd.show();
                // The index stays valid only while the list has at least that many entries; it
                // defaults to 0, the first candidate.
                Device replaceDevice = devices.get(chooseDeviceIndex);
                ReplaceDeviceHandler handler = new ReplaceDeviceHandler();
                handler.addObserver(this);
                handler.replaceDevice(devId, replaceDevice.getMac());
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observers may be notified off the UI thread, so the bean goes through the handler, which
        // runs on the main thread where the activity built it.
        Message msg = handler.obtainMessage();
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        //更新更换设备界面
        //更新更换设备结果提示界面
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReplaceBean replaceBean = (ReplaceBean) msg.obj;
            if (replaceBean.getType() == ReplaceBean.Type.REPLACE_OPERATION) {
                devices = replaceBean.getDevices();
                adapter.setDatas(devices);
            } else if (replaceBean.getType() == ReplaceBean.Type.REPLACE_RESULT) {
                // A result of either kind ends the wait, so the countdown is cancelled before it
                // can report a timeout.
                pd.hide();
                if (mc != null) {
                    mc.cancel();
                    mc = null;
                }
            }

        }

    };

    class MyCount extends CountDownTimer {
        private long millisInFuture;//总时长

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
        }

        boolean isRun = false;

        @Override
        public void onFinish() {
            isRun = false;
            pd.hide();
            Toast.makeText(ReplaceDevActivity.this, getString(R.string.replace_failed), Toast.LENGTH_SHORT).show();
            // Clearing the field lets the next replace tap build a new timer.
            mc = null;
        }

        @Override
        public void onTick(long l) {
            isRun = true;
            long seconds = millisInFuture / 1000;
            long curSenconds = l / 1000;
            // Skips ticks whose whole seconds still equal the total: 15000 ms left gives 15 and is
            // skipped, while 14900 ms gives 14 and updates the message.
            if (seconds != curSenconds) {
                if("BATTARY".equals(powerMode)){
                    pd.setMessage(getString(R.string.Please_press_the_set_button_from_new_device_within_10_seconds, curSenconds));
                }else{
                    pd.setMessage(getString(R.string.replacing,curSenconds));
                }
            }
        }
    }

}
