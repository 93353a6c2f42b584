/*
 * Lists the gateway's scenes and lets the user open one for editing, start a new one, or delete
 * one after confirming. Each fetch clears and refills the scenes list held by the adapter, then
 * tells the adapter to redraw. Editing and creating both go to SceneEditActivity, with the scene
 * id passed as the "id" extra only when editing. Nothing is read back when that screen returns,
 * because onResume fetches the whole list again. A deleted row is removed locally only after the
 * gateway reports success.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SceneSettingAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.SceneVo;

/**
 * Scene list of the settings menu. A tap edits the scene, "add" creates one, and a long press
 * deletes it. The list is fetched again on every resume, so edits made below show up.
 */
public class SceneSetActivity extends BaseActivity {

    private ListView listView;
    private SceneSettingAdapter adapter;
    /**
     * Handed to the adapter once and refilled in place.
     */
    private List<SceneVo> scenes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_set);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.lvAdd).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SceneSettingAdapter(this);
        adapter.setDatas(scenes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SceneSetActivity.this, SceneEditActivity.class);
                // The scene is taken from the adapter at the tapped position, and its id becomes
                // the "id" extra that sets editing apart from the no-id create path in onClick.
                intent.putExtra("id", ((SceneVo) adapter.getItem(position)).getId());
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete((SceneVo) adapter.getItem(position));
                // Returning true consumes the long press, so the item click listener is not fired
                // for the same gesture.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first load and every return from the editor go
        // through this one fetch.
        querySceneList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.lvAdd:
                // No id: SceneEditActivity asks the gateway for a new scene form.
                startActivity(new Intent(this, SceneEditActivity.class));
                break;
        }
    }

    /**
     * Shows the progress dialog until the gateway answers. On failure the rows from the previous
     * fetch stay on screen and only a toast is shown.
     */
    private void querySceneList() {
        mProgressDialog.show();
        NetManager.getInstance().querySceneList(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                // The TypeToken carries the element type SceneVo into Gson. Without it the array
                // would not be read as SceneVo objects.
                List<SceneVo> list = new Gson().fromJson(result, new TypeToken<List<SceneVo>>() {
                }.getType());
                // The list is cleared before the new results are added, so scenes deleted
                // elsewhere since the last fetch do not linger.
                scenes.clear();
                scenes.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                Toast.makeText(SceneSetActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the scene's name as the message. Cancel does nothing, and confirm passes the same
     * SceneVo on to deleteScene.
     */
    private void confirmDelete(final SceneVo scene) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.Are_you_sure_you_want_to_delete))
                .setMessage(scene.getName())
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteScene(scene);
                    }
                }).show();
    }

    private void deleteScene(final SceneVo scene) {
        mProgressDialog.show();
        NetManager.getInstance().deleteScene(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                // The SceneVo object taken from the adapter is removed directly, with no refetch.
                // If the call fails, the row stays.
                adapter.remove(scene);
                adapter.notifyDataSetChanged();
                Toast.makeText(SceneSetActivity.this, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                Toast.makeText(SceneSetActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        }, scene.getId());
    }
}
