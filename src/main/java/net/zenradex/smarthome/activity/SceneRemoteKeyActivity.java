package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SceneRemoteKeyAdapter;
import net.zenradex.smarthome.vo.Device;

/**
 * Keys of one virtual remote ("device" extra) for the scene being edited. A key opens
 * SceneVirtualRemoteActivity; keys already in the scene are ticked. Back returns RESULT_OK with
 * "deviceId" and "wayId" so the device list saves the scene.
 */
public class SceneRemoteKeyActivity extends BaseActivity {

    private SceneRemoteKeyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_remote_key);
        Device device = (Device) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.titleName)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new SceneRemoteKeyAdapter(this);
        adapter.setDevice(device);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        adapter.setDatas(device.getDeviceWayList());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("deviceId", getIntent().getStringExtra("id"));
        intent.putExtra("wayId", getIntent().getStringExtra("wayId"));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * SceneVirtualRemoteActivity edits the scene's settings in place; redraw the ticks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
    }
}
