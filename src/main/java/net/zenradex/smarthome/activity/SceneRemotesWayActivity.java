package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SceneRemotesWayAdapter;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.FunctionType;

/**
 * Keys of one keypad ("deviceid" extra, looked up in SceneRemotesActivity.devices). The adapter
 * either relates a key to the scene and closes, or opens the download screen for it.
 */
public class SceneRemotesWayActivity extends BaseActivity {

    private SceneRemotesWayAdapter adapter;
    /**
     * True when every key of the keypad is an FA key. Such keys are handled by the gateway, so a
     * key is related to the scene instead of being downloaded to hardware.
     */
    private boolean allAF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_remotes_way);
        String deviceId = getIntent().getStringExtra("deviceid");
        Device device = null;
        for (Device d : SceneRemotesActivity.devices) {
            if (d.getId().equals(deviceId)) {
                device = d;
                break;
            }
        }
        allAF = !device.getDeviceWayList().isEmpty();
        for (DeviceWay way : device.getDeviceWayList()) {
            if (way.getFunctionType() != FunctionType.FA) {
                allAF = false;
            }
        }
        ((TextView) findViewById(R.id.titleName)).setText(device.getName());
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        adapter = new SceneRemotesWayAdapter(this, device);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        adapter.setDatas(device.getDeviceWayList());
    }

    public boolean isAllAF() {
        return allAF;
    }

    /**
     * The download screen changes the key's bindings in place; the rows are redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
    }
}
