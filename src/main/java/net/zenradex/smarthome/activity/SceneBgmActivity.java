/*
 * Looks up the scene's existing setting for this device and way in SceneEditActivity.scene and
 * edits that object in place, or creates and appends one on the first save. The chosen track is
 * kept as an index into the device's music list, and SimpleListActivity fills it in through
 * onActivityResult. The delay comes from a seek bar whose value is mirrored into a label. Cancel
 * removes the setting from the scene.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;

/**
 * Scene setting of one background-music way ("device" and "wayId" extras): play a track chosen
 * from the device's music list, or pause, after a delay. Save and cancel return RESULT_OK with
 * "deviceId" and "wayId".
 */
public class SceneBgmActivity extends BaseActivity {

    private static final int REQUEST_MUSIC = 1;

    private Device device;
    private String wayId;
    private DeviceSettingVO set;
    /**
     * Index into the device's music list, -1 while none is chosen.
     */
    private int position = -1;

    private RadioButton rbPlay, rbPause;
    private TextView tvMusic, tvDelay;
    private SeekBar barDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_bgm);
        device = (Device) getIntent().getSerializableExtra("device");
        wayId = getIntent().getStringExtra("wayId");
        ((TextView) findViewById(R.id.titleName)).setText(getIntent().getStringExtra("name"));
        rbPlay = (RadioButton) findViewById(R.id.rb_play);
        rbPause = (RadioButton) findViewById(R.id.rb_pause);
        tvMusic = (TextView) findViewById(R.id.tv_music);
        tvDelay = (TextView) findViewById(R.id.tv_delay);
        barDelay = (SeekBar) findViewById(R.id.bar_delay);
        barDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvDelay.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.layout_music).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        // A null wayId matches any way of the device, and only the first matching setting is
        // edited.
        for (DeviceSettingVO vo : SceneEditActivity.scene.getScene().getSceneSettingList()) {
            if (device.getId().equals(vo.getDeviceId()) && (wayId == null || wayId.equals(vo.getWayId()))) {
                set = vo;
                break;
            }
        }
        findViewById(R.id.btnCancel).setVisibility(set == null ? View.GONE : View.VISIBLE);
        // With no setting yet, play is preselected, and pause is checked only for a stored CLOSE
        // action.
        rbPlay.setChecked(set == null || set.getActionType() != ActionType.CLOSE);
        rbPause.setChecked(set != null && set.getActionType() == ActionType.CLOSE);
        if (set != null) {
            // setProgress notifies the listener when the value changes, which updates the delay
            // label.
            barDelay.setProgress(set.getDelay());
            if (set.getBgMusicSetting() != null) {
                position = set.getBgMusicSetting().getPosition();
            }
        }
        showMusic();
    }

    /**
     * Shows the file name without folders and extension, e.g. "/music/Rain.mp3" as "Rain".
     */
    private void showMusic() {
        try {
            // An index of -1 or one past the end makes get throw, and the catch then leaves the
            // label empty, as it does for any other failure here.
            String music = device.getBgMusic().getMusics().get(position);
            String[] ps = music.split("/");
            // Keeps the last path segment and the part of it before the first dot, so "a.b.mp3"
            // shows as "a".
            tvMusic.setText(ps[ps.length - 1].split("\\.")[0]);
        } catch (Exception e) {
            tvMusic.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.layout_music:
                Intent intent = new Intent(this, SimpleListActivity.class);
                intent.putExtra("type", SimpleListActivity.CHOOSE_BGM_MUSIC);
                intent.putExtra("device", device);
                startActivityForResult(intent, REQUEST_MUSIC);
                break;
            case R.id.btnSave:
                // The first save creates the setting and appends it to the scene, and later saves
                // only update it.
                if (set == null) {
                    set = new DeviceSettingVO();
                    set.setDeviceId(device.getId());
                    set.setWayId(wayId);
                    SceneEditActivity.scene.getScene().getSceneSettingList().add(set);
                }
                set.setActionType(rbPause.isChecked() ? ActionType.CLOSE : ActionType.OPEN);
                set.setDelay(barDelay.getProgress());
                // Without a chosen track, the stored track position is left as it was.
                if (position >= 0) {
                    set.getBgMusicSetting().setPosition(position);
                }
                finishMe();
                break;
            case R.id.btnCancel:
                // Cancel is visible only when set exists, so this removes the edited setting from
                // the scene.
                SceneEditActivity.scene.getScene().getSceneSettingList().remove(set);
                finishMe();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK) {
            // A missing "position" extra falls back to the first track, 0.
            position = data.getIntExtra("position", 0);
            // Picking a track also switches the action to play.
            rbPlay.setChecked(true);
            showMusic();
        }
    }

    /**
     * Back skips this, so only save and cancel report the device and way.
     */
    private void finishMe() {
        Intent intent = new Intent();
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("wayId", wayId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
