/*
 * Finds the scene's setting for the device's first way in SceneEditActivity.scene and edits it in
 * place, or creates and appends one on the first save. The colour lives in the field rgb as
 * "r,g,b" text. It starts as "-1,-1,-1", is replaced by the stored value or by the colour that
 * SelectorRGBActivity returns, and showColor draws it into a swatch. The delay seek bar mirrors
 * its value into a label, and choosing a colour also selects on.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.graphics.Color;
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
 * Scene setting of an RGB light ("device" extra): on with a colour, or off, after a delay. The
 * colour comes from SelectorRGBActivity and is stored as "r,g,b". Save and cancel return
 * RESULT_OK with "deviceId" and "wayId", like SceneSwitchActivity.
 */
public class SceneRGBActivity extends BaseActivity {

    private static final int REQUEST_COLOR = 1;

    private Device device;
    private String wayId;
    /**
     * The scene's setting for the first way, or null until saved.
     */
    private DeviceSettingVO set;
    /**
     * The sentinel "-1,-1,-1" means no colour yet, and showColor hides the swatch for it.
     */
    private String rgb = "-1,-1,-1";

    private View viewColor;
    private RadioButton rbOpen, rbClose;
    private SeekBar barDelay;
    private TextView tvDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_rgb);
        device = (Device) getIntent().getSerializableExtra("device");
        // get(0) throws when the device has no ways, so at least one is required.
        wayId = device.getDeviceWayList().get(0).getId();
        ((TextView) findViewById(R.id.titleName)).setText(getIntent().getStringExtra("name"));
        viewColor = findViewById(R.id.view_color);
        rbOpen = (RadioButton) findViewById(R.id.rb_open);
        rbClose = (RadioButton) findViewById(R.id.rb_close);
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
        findViewById(R.id.layout_color).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        for (DeviceSettingVO vo : SceneEditActivity.scene.getScene().getSceneSettingList()) {
            // Matches on both device id and way id and takes the first match.
            if (device.getId().equals(vo.getDeviceId()) && wayId.equals(vo.getWayId())) {
                set = vo;
                break;
            }
        }
        findViewById(R.id.btnCancel).setVisibility(set == null ? View.GONE : View.VISIBLE);
        // With no setting yet, on is preselected, and off is checked only for a stored CLOSE
        // action.
        rbOpen.setChecked(set == null || set.getActionType() != ActionType.CLOSE);
        rbClose.setChecked(set != null && set.getActionType() == ActionType.CLOSE);
        if (set != null) {
            // Keeps the stored text as it is, and showColor parses it.
            rgb = set.getRgb();
            barDelay.setProgress(set.getDelay());
        }
        showColor();
    }

    private void showColor() {
        String[] parts = rgb.split(",");
        try {
            // A part that is not a number, or fewer than three parts, throws and is caught,
            // leaving the previous background.
            viewColor.setBackgroundColor(Color.rgb(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2])));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 parts mean no colour has been chosen yet.
        viewColor.setVisibility(rgb.startsWith("-1") ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.layout_color:
                startActivityForResult(new Intent(this, SelectorRGBActivity.class), REQUEST_COLOR);
                break;
            case R.id.btnSave:
                // The first save creates the setting and appends it to the scene, and later saves
                // only change it.
                if (set == null) {
                    set = new DeviceSettingVO();
                    set.setDeviceId(device.getId());
                    set.setWayId(wayId);
                    SceneEditActivity.scene.getScene().getSceneSettingList().add(set);
                }
                set.setActionType(rbClose.isChecked() ? ActionType.CLOSE : ActionType.OPEN);
                // The rgb text is stored as shown, the sentinel included when no colour was
                // picked.
                set.setRgb(rgb);
                set.setDelay(barDelay.getProgress());
                finishMe();
                break;
            case R.id.btnCancel:
                // Takes the light out of the scene.
                SceneEditActivity.scene.getScene().getSceneSettingList().remove(set);
                finishMe();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COLOR && resultCode == RESULT_OK) {
            int color = data.getIntExtra("color_rgb", Color.WHITE);
            // Splits the packed colour into channels, e.g. 0xFF3366CC becomes "51,102,204";
            // without the extra, the default white gives "255,255,255".
            rgb = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
            // Picking a colour implies turning the light on.
            rbOpen.setChecked(true);
            showColor();
        }
    }

    private void finishMe() {
        Intent intent = new Intent();
        // Back skips this, so only save and cancel return RESULT_OK with the device and way.
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("wayId", wayId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
