package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SceneRemotesAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.Devices;

/**
 * Keypads and remotes that can trigger the scene in SceneEditActivity. The gateway prepares the
 * keyboard configuration for the scene and sends back the keypads; a row opens its key list.
 */
public class SceneRemotesActivity extends BaseActivity {

    /**
     * The keypads last loaded here. SceneRemotesWayActivity and SceneDownloadActivity look devices
     * up in it and change their key bindings in place.
     */
    public static List<Device> devices;

    private SceneRemotesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_remotes);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        adapter = new SceneRemotesAdapter(this);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        loadKeypads();
    }

    private void loadKeypads() {
        mProgressDialog.show();
        NetManager.getInstance().readyKeyboardConfig(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                devices = new Gson().fromJson(result, Devices.class).getDevices();
                adapter.setDatas(devices);
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                Toast.makeText(SceneRemotesActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                finish();
            }
        }, SceneEditActivity.scene.getScene().getId());
    }

    /**
     * Key lists return RESULT_OK. "isAllAF" means a key was related to the scene directly, which
     * only lives in the scene, so the scene is uploaded; downloads upload it themselves.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != RESULT_OK) return;
        adapter.notifyDataSetChanged();
        if (data != null && data.getBooleanExtra("isAllAF", false)) {
            NetManager.getInstance().updateScene(new OnNetListener() {
                @Override
                public void onSuccess(String result) {
                    Toast.makeText(SceneRemotesActivity.this, R.string.operate_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int errorCode) {
                    Toast.makeText(SceneRemotesActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                }
            }, new Gson().toJson(SceneEditActivity.scene.getScene()));
        }
    }
}
