/*
 * Offers two ways to add a command to the device received in the "device" extra: a 485 parameter
 * screen and infrared learning. Each is started for a result under its own request code. Whatever
 * comes back is put into this screen's own launching intent under "returnRemote" and returned with
 * RESULT_OK, and then the screen closes. So the caller always receives a device, changed or not.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;

/**
 * 设置指令页面
 */
public class SelectOrderLineActivity extends BaseActivity {

    /**
     * The request codes let onActivityResult tell which child screen answered, because each child
     * returns its device under a different key.
     */
    public static final int requestCodeParam = 2; //设置指令 485 参数请求
    public static final int requestLearnRedLine = 0x400; // 设置指令 学习 红外线

    TextView btn_back, titleName, tvAdd;
    TextView order_485;
    TextView learn_red_line;

    Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_order);
        // The 485 branch of onClick reads this device's way list, so callers must supply this
        // extra.
        device = (Device) getIntent().getSerializableExtra("device");
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The launching intent is reused as the result, so the caller's original extras go back
        // alongside "returnRemote".
        Intent i = getIntent();
        if ((requestCode == requestCodeParam) && (resultCode == RESULT_OK)) {
            device = (Device) data.getSerializableExtra("device");
        } else if ((requestCode == requestLearnRedLine) && (resultCode == RESULT_OK)) {
            device = (Device) data.getSerializableExtra("returnRemote");
        }
        // A cancelled child or an unknown request code leaves device as it was, and the screen
        // still finishes with RESULT_OK.
        i.putExtra("returnRemote", device);
        setResult(RESULT_OK, i);
        finish();
    }

    void initView() {
        btn_back = (TextView) findViewById(R.id.btn_back);
        titleName = (TextView) findViewById(R.id.titleName);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        order_485 = (TextView) findViewById(R.id.order_485);
        learn_red_line = (TextView) findViewById(R.id.learn_red_line);
        tvAdd.setVisibility(View.GONE);
        titleName.setText("增加指令");
        btn_back.setOnClickListener(this);
        order_485.setOnClickListener(this);
        learn_red_line.setOnClickListener(this);
    }

    void initData() {

    }

    @Override
    public void onClick(View v) {
        // Created before the switch but used only by the 485 branch; the infrared branch builds
        // its own intent.
        Intent i = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.order_485:
                i.setClass(SelectOrderLineActivity.this, DeviceZyktParamActivity.class);
                i.putExtra("device", device);
                // The serial settings of the last entry in the way list prefill the 485 screen, so
                // a new command starts from the most recent one. An empty list sends fixed
                // defaults instead.
                if (device.getDeviceWayList().size() > 0) {
                    DeviceWay ww = device.getDeviceWayList().get(device.getDeviceWayList().size() - 1);
                    i.putExtra("baudRate", ww.getRemoteKey().getBaudRate());
                    i.putExtra("dataLenBit", ww.getRemoteKey().getDataLenBit());
                    i.putExtra("checkBit", ww.getRemoteKey().getCheckBit());
                    i.putExtra("stopBit", ww.getRemoteKey().getStopBit());
                    i.putExtra("symbol", ww.getRemoteKey().getSymbol());
                    i.putExtra("rsData", ww.getRemoteKey().getRsData());
                } else {
                    i.putExtra("baudRate", 4);
                    i.putExtra("dataLenBit", 8);
                    i.putExtra("checkBit", 0);
                    i.putExtra("stopBit", 1);
                    i.putExtra("symbol", 0);
                    i.putExtra("rsData", "aa bb 00 00 00 00 00 00 00");
                }

                startActivityForResult(i, requestCodeParam);
                break;
            case R.id.learn_red_line:
                Intent intent = new Intent(this, IRLearnActivity.class);
                intent.putExtra("key", "");
                intent.putExtra("remote", device);
                startActivityForResult(intent, requestLearnRedLine);
                break;
        }
    }
}
