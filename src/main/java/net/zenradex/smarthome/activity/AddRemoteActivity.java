package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.DeviceWayAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.VRemoteInitDataForm;

/**
 * Creates or edits a learned virtual remote (TV/DVD, air conditioner, RGB or central air). "id"
 * is the remote to edit, empty for a new one; "type" is its DeviceType, as a name or the enum.
 * Name, area and repeater are picked in RemoteChooseParamActivity; keys are learned in the
 * learning screen for the type, tested with a tap and deleted with a swipe. Save uploads the
 * remote. Leaving returns it as "editDevice" with RESULT_OK.
 */
public class AddRemoteActivity extends BaseNavigationBarActivity implements View.OnClickListener {

    private static final int REQUEST_NAME = 1001;
    private static final int REQUEST_AREA = 1002;
    private static final int REQUEST_REPEATER = 1003;
    private static final int REQUEST_LEARN = 1004;
    private static final int REQUEST_KEY_NAME = 1005;

    private TextView tv_remote_name, tv_remote_area, tv_remote_repeater;
    private DeviceWayAdapter mAdapter;
    private Gson gson = new Gson();
    private String type;
    private VRemoteInitDataForm dataForm;
    /**
     * The remote being edited. It starts as the init form's device and is replaced by each copy
     * the learning screens or the host send back.
     */
    private Device remote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable typeExtra = getIntent().getSerializableExtra("type");
        // Without a kind there is nothing to build, so the kind menu is shown instead.
        if (typeExtra == null) {
            startActivity(new Intent(this, ChooseNewRemoteActivity.class));
            finish();
            return;
        }
        type = typeExtra.toString();
        setContentView(R.layout.activity_add_remote);
        mNavigationBar.setTitle(typeTitle());
        tv_remote_name = (TextView) findViewById(R.id.tv_remote_name);
        tv_remote_area = (TextView) findViewById(R.id.tv_remote_area);
        tv_remote_repeater = (TextView) findViewById(R.id.tv_remote_repeater);
        tv_remote_name.setOnClickListener(this);
        findViewById(R.id.layout_remote_area).setOnClickListener(this);
        findViewById(R.id.layout_remote_repeater).setOnClickListener(this);
        findViewById(R.id.tv_remote_learn).setOnClickListener(this);
        ListView lv_remote_keys = (ListView) findViewById(R.id.lv_remote_keys);
        mAdapter = new DeviceWayAdapter(this, getResources().getDisplayMetrics().widthPixels, new ArrayList<DeviceWay>());
        lv_remote_keys.setAdapter(mAdapter);
        mNavigationBar.setRightText(getString(R.string.save));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remote != null) {
                    saveRemote();
                }
            }
        });

        String id = getIntent().getStringExtra("id");
        initRemote(id == null ? "" : id);
    }

    private String typeTitle() {
        if (DeviceType.VIRTUAL_AIR_REMOTE.name().equals(type)) return getString(R.string.VIRTUAL_AIR_REMOTE);
        if (DeviceType.VIRTUAL_RGB_REMOTE.name().equals(type)) return getString(R.string.VIRTUAL_RGB_REMOTE);
        if (DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name().equals(type)) return getString(R.string.VIRTUAL_CENTRAL_AIR_REMOTE);
        return getString(R.string.VIRTUAL_TV_DVD_REMOTE);
    }

    private void initRemote(String id) {
        showProgressDialog();
        NetManager.getInstance().initRemote(id, type, new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                dataForm = gson.fromJson(result, VRemoteInitDataForm.class);
                remote = dataForm.getDevice();
                remote.setType(DeviceType.valueOf(type));
                showRemote();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(AddRemoteActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void showRemote() {
        tv_remote_name.setText(remote.getName());
        // getGroupName reads the ways' areas; a remote without keys yet keeps the one set on it.
        String area = remote.getDeviceWayList().isEmpty() ? remote.getGroupNameOnly() : remote.getGroupName();
        tv_remote_area.setText("area:unknown".equals(area) ? getString(R.string.other) : area);
        for (Device repeater : dataForm.getRepeaters()) {
            if (repeater.getId().equals(remote.getRemoteInfo().getTvConvertor())) {
                tv_remote_repeater.setText(repeater.getName());
                break;
            }
        }
        mAdapter.setDatas(remote.getDeviceWayList());
    }

    @Override
    public void onClick(View v) {
        // Nothing can be edited before the remote has loaded.
        if (remote == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_remote_name:
                intent = new Intent(this, RemoteChooseParamActivity.class);
                intent.putExtra("title", getString(R.string.remote_name));
                intent.putExtra("value", tv_remote_name.getText().toString());
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.layout_remote_area:
                intent = new Intent(this, RemoteChooseParamActivity.class);
                intent.putExtra("title", getString(R.string.remote_area));
                intent.putExtra("value", tv_remote_area.getText().toString());
                intent.putExtra("areas", new ArrayList<>(dataForm.getAreas()));
                startActivityForResult(intent, REQUEST_AREA);
                break;
            case R.id.layout_remote_repeater:
                Devices repeaters = new Devices();
                repeaters.setDevices(dataForm.getRepeaters());
                intent = new Intent(this, RemoteChooseParamActivity.class);
                intent.putExtra("title", getString(R.string.remote_repeater));
                intent.putExtra("value", tv_remote_repeater.getText().toString());
                intent.putExtra("devices", repeaters);
                intent.putExtra("type", type);
                intent.putExtra("remote", remote);
                startActivityForResult(intent, REQUEST_REPEATER);
                break;
            case R.id.tv_remote_learn:
                learn();
                break;
        }
    }

    /**
     * Keys are learned through the remote's repeater, so one must be chosen first. Each learning
     * screen hands the remote back as "returnRemote".
     */
    private void learn() {
        if (TextUtils.isEmpty(remote.getRemoteInfo().getTvConvertor())) {
            ToastUtils.showToast(this, getString(R.string.remote_warning));
            return;
        }
        Intent intent;
        if (DeviceType.VIRTUAL_AIR_REMOTE.name().equals(type)) {
            intent = new Intent(this, AirConditionLearnActivity.class);
        } else if (DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name().equals(type)) {
            intent = new Intent(this, CentralLeanActivity.class);
        } else if (DeviceType.VIRTUAL_RGB_REMOTE.name().equals(type)) {
            // RGB keys have no fixed layout, so the key is named first.
            intent = new Intent(this, NameActivity.class);
            intent.putExtra("titleName", getString(R.string.key));
            startActivityForResult(intent, REQUEST_KEY_NAME);
            return;
        } else {
            intent = new Intent(this, TvDvdLearnActivity.class);
        }
        intent.putExtra("device", remote);
        startActivityForResult(intent, REQUEST_LEARN);
    }

    /**
     * Called by DeviceWayAdapter when a key row is tapped: sends that key once through the
     * repeater.
     */
    public void testIR(DeviceWay deviceWay) {
        NetManager.getInstance().testIR(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showToast(context, getString(R.string.operate_success));
            }

            @Override
            public void onFailure(int errorCode) {
                ToastUtils.showToast(context, getString(R.string.error_no_network));
            }
        }, deviceWay.getId(), remote.getRemoteInfo().getTvConvertor(), remote.getRemoteInfo().getTvChannel(),
                gson.toJson(remote));
    }

    /**
     * Called by DeviceWayAdapter when a row's delete button is pressed; the change is uploaded
     * at once.
     */
    public void deleteIR(int position, DeviceWay deviceWay) {
        remote.getDeviceWayList().remove(deviceWay);
        mAdapter.setDatas(remote.getDeviceWayList());
        saveRemote();
    }

    /**
     * The host's reply replaces the remote, so ids it assigns are kept.
     */
    private void saveRemote() {
        showProgressDialog();
        NetManager.getInstance().addRemote(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                remote = gson.fromJson(result, Device.class);
                showRemote();
                ToastUtils.showToast(context, getString(R.string.save_succeed));
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                ToastUtils.showToast(context, getString(R.string.save_failed));
            }
        }, gson.toJson(remote));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String value = data.getStringExtra("value");
        switch (requestCode) {
            case REQUEST_NAME:
                remote.setName(value);
                break;
            case REQUEST_AREA:
                remote.setGroupName(getString(R.string.other).equals(value) ? "area:unknown" : value);
                break;
            case REQUEST_REPEATER:
                Device repeater = (Device) data.getSerializableExtra("device");
                if (repeater != null) {
                    remote.getRemoteInfo().setTvConvertor(repeater.getId());
                    remote.getRemoteInfo().setTvChannel(repeater.getRemoteInfo().getTvChannel());
                    // A central air remote drives the converter way picked as its node.
                    if (DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name().equals(type)) {
                        remote.getCentralAir().setNodeCode(repeater.getCentralAir().getNodeCode());
                    }
                }
                tv_remote_repeater.setText(value);
                break;
            case REQUEST_KEY_NAME:
                Intent intent = new Intent(this, IRLearnActivity.class);
                intent.putExtra("key", data.getStringExtra("name"));
                intent.putExtra("remote", remote);
                startActivityForResult(intent, REQUEST_LEARN);
                return;
            case REQUEST_LEARN:
                Device learned = (Device) data.getSerializableExtra("returnRemote");
                if (learned != null) {
                    remote = learned;
                }
                break;
        }
        showRemote();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("editDevice", remote);
        setResult(RESULT_OK, intent);
        finish();
    }
}
