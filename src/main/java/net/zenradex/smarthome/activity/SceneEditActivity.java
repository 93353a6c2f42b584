/*
 * Fetches the scene form as JSON through NetManager.buildSceneSetting and keeps both the raw text
 * and the parsed form in static fields. It binds the name, tag, manual flag and the counts of
 * device and event settings to the views. Every button but back is ignored until the form has
 * arrived, and before any of them acts the typed name and manual flag are copied into the form.
 * Child screens either change the static form directly or, for events, return an edited copy whose
 * event list is taken over, and each result rebinds the views. Save sends the scene with
 * updateScene, the icon is uploaded separately with updateScenePic, and destroying the screen
 * clears both static fields.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.BaseViewHolder;
import net.zenradex.smarthome.util.ImageUtils;
import net.zenradex.smarthome.vo.SceneSettingForm;

/**
 * Scene editor. It loads the scene form from the gateway ("id" extra; none for a new scene) and
 * keeps it in the static {@link #scene}, which the child screens (devices, keys, keypads, global
 * variables) read and edit in place. Save uploads the whole scene.
 */
public class SceneEditActivity extends BaseActivity {

    /**
     * The form being edited, or null when no scene is open.
     */
    public static SceneSettingForm scene;
    /**
     * The form JSON exactly as the gateway sent it; SceneDeviceActivity builds its device list from it.
     */
    public static String formStr;
    /**
     * Icons offered for a scene picture; CustomRemoteActivity offers the same set for keys.
     */
    public static final int[] SCENE_ICONS = {R.drawable.light, R.drawable.curtain, R.drawable.air_condition,
            R.drawable.home_music, R.drawable.tvav, R.drawable.socket, R.drawable.security,
            R.drawable.home_indoor, R.drawable.camera, R.drawable.palette};

    /**
     * Request codes told apart in onActivityResult; only the tag and event results carry data that
     * is read back.
     */
    private static final int REQUEST_TAG = 1;
    private static final int REQUEST_DEVICES = 2;
    private static final int REQUEST_EVENTS = 3;
    private static final int REQUEST_GLOBAL = 4;
    private static final int REQUEST_KEYPADS = 5;

    private EditText etName;
    private TextView tvTag, tvDevices, tvEvents;
    private CheckBox cbManual;
    private ImageView ivIcon;
    /**
     * One Gson instance both parses the gateway's form and serializes the scene on save.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_edit);
        etName = (EditText) findViewById(R.id.et_name);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        tvDevices = (TextView) findViewById(R.id.tv_devices);
        tvEvents = (TextView) findViewById(R.id.tv_events);
        cbManual = (CheckBox) findViewById(R.id.cb_manual);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        int[] clickable = {R.id.back_btn, R.id.lvSave, R.id.iv_icon, R.id.layout_tag, R.id.layout_devices,
                R.id.layout_events, R.id.layout_global, R.id.layout_keypads};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // A missing id is sent as an empty string, which is how a new scene is requested.
        loadForm(getIntent().getStringExtra("id"));
    }

    private void loadForm(String id) {
        // The dialog is dismissed in both callbacks.
        mProgressDialog.show();
        NetManager.getInstance().buildSceneSetting(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                formStr = result;
                // Once scene is set, the buttons guarded in onClick start to work.
                scene = gson.fromJson(result, SceneSettingForm.class);
                bindScene();
                String pic = scene.getScene().getPicData();
                // With no picture data, or when base64ToBitmap yields null, the launcher icon is
                // shown instead.
                Bitmap bitmap = TextUtils.isEmpty(pic) ? null : ImageUtils.base64ToBitmap(pic);
                if (bitmap != null) {
                    ivIcon.setImageBitmap(bitmap);
                } else {
                    ivIcon.setImageResource(R.drawable.ic_launcher);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                Toast.makeText(SceneEditActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                // Without a form the editor cannot work, so a failed load closes it.
                finish();
            }
        }, id == null ? "" : id);
    }

    private void bindScene() {
        etName.setText(scene.getScene().getName());
        tvTag.setText(scene.getScene().getTag());
        cbManual.setChecked(scene.getScene().isAllowManualExecute());
        // Shown as counts, e.g. "3" for three device settings.
        tvDevices.setText(String.valueOf(scene.getScene().getSceneSettingList().size()));
        tvEvents.setText(String.valueOf(scene.getScene().getSceneEventSettings().size()));
    }

    /**
     * Copies the typed fields into the scene, so children that upload it send them too.
     */
    private void syncFields() {
        // The name is trimmed, so a name of only spaces becomes empty and save rejects it.
        scene.getScene().setName(etName.getText().toString().trim());
        scene.getScene().setAllowManualExecute(cbManual.isChecked());
    }

    @Override
    public void onClick(View v) {
        // Back works even before the form has loaded.
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        // Everything else needs the form.
        if (scene == null) return;
        // Syncing before each child opens matters because bindScene in onActivityResult writes the
        // form's name back into the box, and typed text would otherwise be lost.
        syncFields();
        Intent intent;
        switch (v.getId()) {
            case R.id.lvSave:
                saveScene();
                break;
            case R.id.iv_icon:
                chooseIcon();
                break;
            case R.id.layout_tag:
                intent = new Intent(this, SceneTagsActivity.class);
                intent.putExtra("tag", scene.getScene().getTag());
                startActivityForResult(intent, REQUEST_TAG);
                break;
            case R.id.layout_devices:
                startActivityForResult(new Intent(this, SceneDeviceActivity.class), REQUEST_DEVICES);
                break;
            case R.id.layout_events:
                intent = new Intent(this, SceneEventAsoActivity.class);
                // The form goes out as a serialized extra, so the event screen edits a copy rather
                // than the static form.
                intent.putExtra("BUNDLE_ARGE_ONE", scene);
                startActivityForResult(intent, REQUEST_EVENTS);
                break;
            case R.id.layout_global:
                startActivityForResult(new Intent(this, SceneGlobalVariableListActivity.class), REQUEST_GLOBAL);
                break;
            case R.id.layout_keypads:
                startActivityForResult(new Intent(this, SceneRemotesActivity.class), REQUEST_KEYPADS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a form there is nothing to update or rebind.
        if (scene == null) return;
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAG) {
            // The tag screen returns the chosen tag under "title".
            scene.getScene().setTag(data.getStringExtra("title"));
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_EVENTS) {
            // The editor returns a copy of the form; only its event settings are taken over.
            SceneSettingForm edited = (SceneSettingForm) data.getSerializableExtra("BUNDLE_ARGE_ONE");
            // Only the event list is copied back, so anything else changed in the copy is dropped.
            scene.getScene().setSceneEventSettings(edited.getScene().getSceneEventSettings());
        }
        // The other children edit the static scene in place; rebinding shows their changes. The
        // typed fields were synced before the child opened, so rebinding keeps them.
        bindScene();
    }

    private void saveScene() {
        // The name was synced in onClick just before, so this checks what the user typed.
        if (TextUtils.isEmpty(scene.getScene().getName())) {
            Toast.makeText(this, R.string.scene_name_required, Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressDialog.show();
        NetManager.getInstance().updateScene(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                Toast.makeText(SceneEditActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller the scene was stored, and on failure the editor stays
                // open for another try.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                Toast.makeText(SceneEditActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        }, gson.toJson(scene.getScene()));
    }

    /**
     * Grid of {@link #SCENE_ICONS}; the picked icon is uploaded as the scene picture.
     */
    private void chooseIcon() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_scene_choose, null);
        GridView grid = (GridView) dialogView.findViewById(R.id.gv_scene_choose);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.scene_icon_title)
                .setView(dialogView).create();
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One grid cell per icon in SCENE_ICONS order, so a clicked position indexes that
                // array directly.
                return SCENE_ICONS.length;
            }

            @Override
            public Object getItem(int position) {
                return SCENE_ICONS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A recycled row is reused, and only its image is set again.
                    convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_dialog_icon, parent, false);
                }
                ImageView icon = BaseViewHolder.get(convertView, R.id.item_icon);
                icon.setImageResource(SCENE_ICONS[position]);
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the upload starts, and the outcome is reported by
                // toast.
                dialog.dismiss();
                // The drawable is decoded to a bitmap so it can be encoded as base64 for upload.
                uploadIcon(BitmapFactory.decodeResource(getResources(), SCENE_ICONS[position]));
            }
        });
        dialog.show();
    }

    private void uploadIcon(final Bitmap bitmap) {
        final String base64 = ImageUtils.bitmapToBase64(bitmap);
        // A null encoding is reported as a failed save and nothing is sent.
        if (base64 == null) {
            Toast.makeText(this, R.string.scene_icon_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        NetManager.getInstance().updateScenePic(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                // The view changes only after the gateway accepts the picture, so a failed upload
                // leaves the old icon shown.
                ivIcon.setImageBitmap(bitmap);
                Toast.makeText(SceneEditActivity.this, R.string.scene_icon_save_succeed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int errorCode) {
                Toast.makeText(SceneEditActivity.this, R.string.scene_icon_save_failed, Toast.LENGTH_SHORT).show();
            }
        }, base64, scene.getScene().getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No scene is being edited any more.
        scene = null;
        // Cleared together with scene so the two never describe different forms.
        formStr = null;
    }
}
