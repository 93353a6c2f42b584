/*
 * Fills three spinners from the arrays that the device's CentralAir reports, and preselects either
 * the device's current mode, temperature and fan speed or those of the scene setting passed in.
 * The arrays modes, temps and fans stay index-aligned with their spinners, which is how a selected
 * position turns back into a value on save. Save and cancel both remove the settings that
 * SceneVo.findDeviceSettingByDev finds for this device in SceneEditActivity.scene, and save then
 * appends the new one.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.CentralAir;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.SceneCenterAirSetting;
import net.zenradex.smarthome.vo.SceneVo;

/**
 * Scene setting of a fresh-air thermostat or paired air remote ("device" extra, and
 * "deviceSettingVO" when the scene already has one): on with mode, temperature and fan speed
 * taken from the device's own ranges, or off. Save replaces the device's settings in the scene;
 * save and cancel return RESULT_OK with "deviceId" and "wayId".
 */
public class SceneAssociationThermostatActivity extends BaseActivity {

    private Device device;
    private String wayId;
    private DeviceSettingVO set;

    private RadioButton rbOn, rbOff;
    private Spinner spMode, spTemp, spFan;
    private String[] modes;
    private int[] temps, fans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_association_thermostat);
        device = (Device) getIntent().getSerializableExtra("device");
        // get(0) throws on an empty way list, so the device must have at least one way, and only
        // that first way is stored.
        wayId = device.getDeviceWayList().get(0).getId();
        set = (DeviceSettingVO) getIntent().getSerializableExtra("deviceSettingVO");
        ((TextView) findViewById(R.id.titleName)).setText(getIntent().getStringExtra("name"));
        rbOn = (RadioButton) findViewById(R.id.rb_on);
        rbOff = (RadioButton) findViewById(R.id.rb_off);
        spMode = (Spinner) findViewById(R.id.sp_mode);
        spTemp = (Spinner) findViewById(R.id.sp_temp);
        spFan = (Spinner) findViewById(R.id.sp_fan);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        // Cancel takes the device out of the scene, so it is offered only when a setting was
        // passed in.
        findViewById(R.id.btnCancel).setVisibility(set == null ? View.GONE : View.VISIBLE);

        CentralAir air = device.getCentralAir();
        modes = air.getAirModes();
        temps = air.getTemperatures();
        fans = air.getAirValue();
        List<String> modeNames = new ArrayList<>();
        // Mode names are translated for display only, and the raw mode strings stay in modes for
        // saving.
        for (String mode : modes) {
            modeNames.add(modeName(mode));
        }
        spMode.setAdapter(spinnerAdapter(modeNames));
        spTemp.setAdapter(spinnerAdapter(numbers(temps)));
        spFan.setAdapter(spinnerAdapter(numbers(fans)));

        // A new setting starts from the device's current selection.
        String mode = air.getCurrentSelectedAirMode();
        int temp = air.getCurrentSelectedTemperature();
        int fan = air.getCurrentSelectedAirValue();
        boolean on = true;
        if (set != null) {
            SceneCenterAirSetting airSetting = set.getSceneCenterAirSetting();
            mode = airSetting.getAirMode();
            temp = airSetting.getTemperature();
            fan = airSetting.getAirValue();
            // Any action other than CLOSE, a null one included, counts as on.
            on = set.getActionType() != ActionType.CLOSE;
        }
        rbOn.setChecked(on);
        rbOff.setChecked(!on);
        // Each loop selects the index whose value matches. With no match the spinner keeps its
        // first item, and with duplicates the last match wins.
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].equals(mode)) spMode.setSelection(i);
        }
        for (int i = 0; i < temps.length; i++) {
            if (temps[i] == temp) spTemp.setSelection(i);
        }
        for (int i = 0; i < fans.length; i++) {
            if (fans[i] == fan) spFan.setSelection(i);
        }
    }

    /**
     * Maps the four known mode codes to localized names and shows an unknown code as it is.
     */
    private String modeName(String mode) {
        if ("COOL".equals(mode)) return getString(R.string.mode_cool);
        if ("WARM".equals(mode)) return getString(R.string.mode_warm);
        if ("DEHUMIDIFICATION".equals(mode)) return getString(R.string.mode_dehumidification);
        if ("VENTILATE".equals(mode)) return getString(R.string.mode_ventilate);
        return mode;
    }

    private List<String> numbers(int[] values) {
        List<String> list = new ArrayList<>();
        for (int v : values) {
            list.add(String.valueOf(v));
        }
        return list;
    }

    private ArrayAdapter<String> spinnerAdapter(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btnSave:
                // A setting passed in is reused and updated; after the removal below it is
                // appended at the end of the scene's list.
                DeviceSettingVO newSet = set == null ? new DeviceSettingVO() : set;
                newSet.setDeviceId(device.getId());
                newSet.setWayId(wayId);
                newSet.setDeviceName(device.getName());
                newSet.setActionType(rbOff.isChecked() ? ActionType.CLOSE : ActionType.OPEN);
                SceneCenterAirSetting airSetting = newSet.getSceneCenterAirSetting();
                // The length checks skip empty arrays, where the spinner has no selection and
                // getSelectedItemPosition returns -1, which would be out of range.
                if (modes.length > 0) airSetting.setAirMode(modes[spMode.getSelectedItemPosition()]);
                if (temps.length > 0) airSetting.setTemperature(temps[spTemp.getSelectedItemPosition()]);
                if (fans.length > 0) airSetting.setAirValue(fans[spFan.getSelectedItemPosition()]);
                // Removal runs before the add, so the new setting is not removed along with the
                // old ones.
                removeDeviceSettings();
                SceneEditActivity.scene.getScene().getSceneSettingList().add(newSet);
                finishMe();
                break;
            case R.id.btnCancel:
                removeDeviceSettings();
                finishMe();
                break;
        }
    }

    /**
     * The extra is a copy, so the scene's own settings for this device are found by device id.
     */
    private void removeDeviceSettings() {
        SceneVo sceneVo = SceneEditActivity.scene.getScene();
        sceneVo.getSceneSettingList().removeAll(SceneVo.findDeviceSettingByDev(device.getId(), sceneVo));
    }

    /**
     * Save and cancel both end here with RESULT_OK, while back finishes with no result.
     */
    private void finishMe() {
        Intent intent = new Intent();
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("wayId", wayId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
