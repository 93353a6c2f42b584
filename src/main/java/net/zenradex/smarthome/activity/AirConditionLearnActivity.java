/*
 * Lets the user pick an air-conditioner mode, fan speed and temperature, turns the choice into a
 * key string and hands it with the remote Device to IRLearnActivity. That screen returns an
 * updated Device under returnRemote, which replaces mRemote. Leaving this screen by the back
 * button or the hardware back key returns the latest mRemote to the caller with RESULT_OK. The
 * three choices are held as strings in mWind, mMode and mTemp and are only read when confirm
 * builds the key.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;

public class AirConditionLearnActivity extends BaseActivity {
	private String mKey = "";

	@ViewInject(value = R.id.rgroup_mode)
	private RadioGroup rgroup_mode;
	@ViewInject(value = R.id.rgroup_speed)
	private RadioGroup rgroup_speed;
	@ViewInject(value = R.id.seek_temperature)
	private SeekBar seek_temperature;
	@ViewInject(value = R.id.tv_temperature)
	private TextView tv_temperature;

	/**
	 * Defaults used when a control is never touched; confirming at once yields
	 * AIR_VOLUME1_COOL_16.
	 */
	private String mWind = "1";
	private String mMode = "COOL";
	private String mTemp = "16";

	/**
	 * Index order matches check_mode_01 to check_mode_04; any other id falls back to COOL.
	 */
	private static final String[] MODES = new String[] { "COOL", "WARM",
			"DEHUMIDIFICATION", "VENTILATE" };

	private Device mRemote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_condition_learn);
		ViewUtils.inject(this);
		mRemote = (Device) getIntent().getSerializableExtra("device");
		seek_temperature
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress is an offset from 16: progress 0 gives "16" and progress 10
						// gives "26".
						mTemp = String.valueOf((progress + 16));
						tv_temperature.setText(mTemp);
					}
				});
		rgroup_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				switch (checkId) {
				case R.id.check_mode_01:
					mMode = MODES[0];
					break;
				case R.id.check_mode_02:
					mMode = MODES[1];
					break;
				case R.id.check_mode_03:
					mMode = MODES[2];
					break;
				case R.id.check_mode_04:
					mMode = MODES[3];
					break;
				default:
					mMode = MODES[0];
					break;
				}

			}
		});
		rgroup_speed
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						switch (checkId) {
						case R.id.check_wind_01:
							mWind = "1";
							break;
						case R.id.check_wind_02:
							mWind = "2";
							break;
						case R.id.check_wind_03:
							mWind = "3";
							break;
						case R.id.check_wind_04:
							mWind = "4";
							break;
						default:
							mWind = "1";
							break;
						}
					}
				});
	}

	@OnClick({ R.id.btn_back, R.id.btn_confirm, R.id.btn_remote_off })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.btn_confirm:
			// Example: speed 2, WARM and 24 give AIR_VOLUME2_WARM_24.
			mKey = "AIR_VOLUME" + mWind + "_" + mMode + "_" + mTemp;
			break;
		case R.id.btn_remote_off:
			mKey = "OFF";
			break;
		default:
			break;
		}
		// Both confirm and off start learning with the key just set; back has already finished the
		// activity.
		if (v.getId() != R.id.btn_back) {
			goLearn(mKey);
		}
	}

	private void goLearn(String key) {
		Intent intent = new Intent(this, IRLearnActivity.class);
		intent.putExtra("key", key);
		intent.putExtra("remote", mRemote);
		// Request code 1024 is what onActivityResult checks before accepting the returned Device.
		startActivityForResult(intent, 1024);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1024) {
			mRemote = (Device) data.getSerializableExtra("returnRemote");
		}
	}

	private void goBack() {
		Intent intent = new Intent();
		intent.putExtra("returnRemote", mRemote);
		// RESULT_OK is sent even when nothing was learned, so the caller always receives the
		// current mRemote, possibly the one it passed in.
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through goBack too, so the updated Device is returned instead
		// of a plain cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
