/*
 * Lets the user edit how one device way triggers an EventCondition received from the launching
 * Intent, then returns that condition as the result. onCreate finds the way by the id extra, and
 * finds or creates the matching EventConditionParameter and adds it to the condition. It then
 * shows on/off radios for non-sensor devices, or a value seek bar with less/equal/greater radios
 * for sensors. Listeners write each choice straight into that parameter, and the seek bar also
 * writes into the way's sensor value. The OK label sends the edited condition back with RESULT_OK,
 * while the back button closes without setting a result.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.EventCondition;
import net.zenradex.smarthome.vo.EventConditionParameter;

public class EventConditionActivity extends BaseActivity {

	private EventCondition eventCondition;
	private EventConditionParameter eventConditionParameter;
	private DeviceWay deviceWay;
	@ViewInject(R.id.sensor_value_label)
	private TextView sensor_value_label;
	@ViewInject(R.id.seekbar_value)
	private SeekBar seekbar_value;
	@ViewInject(R.id.back_btn)
	private Button back_btn;
	@ViewInject(R.id.lv_ok)
	private TextView lv_ok;
	@ViewInject(R.id.on_off_linear_layout)
	private LinearLayout on_off_linear_layout;
	@ViewInject(R.id.aq_linear_layout)
	private LinearLayout aq_linear_layout;

	@ViewInject(R.id.radio_on)
	private RadioButton radio_on;
	@ViewInject(R.id.radio_off)
	private RadioButton radio_off;
	@ViewInject(R.id.radio_greater)
	private RadioButton radio_greater;
	@ViewInject(R.id.radio_eq)
	private RadioButton radio_eq;
	@ViewInject(R.id.radio_less)
	private RadioButton radio_less;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_event_condtion_parm);

		// Precondition: the extra must hold an EventCondition whose device is set, since its
		// device is dereferenced on the next lines without a check.
		eventCondition = (EventCondition) getIntent().getSerializableExtra("BUNDLE_ARGE_ONE");

		String deviceWayId = (String) getIntent().getSerializableExtra("BUNDLE_ARGE_TWO");
		// deviceWay is dereferenced below without a null check, so the id must match a way of the
		// condition's device.
		deviceWay = eventCondition.getDevice().findDevWay(deviceWayId);

		eventConditionParameter = eventCondition.findEventConditionParameter(deviceWayId);
		// When this way has no parameter yet, a new one is created and appended to the condition,
		// so it goes back in the result even if the user changes nothing.
		if (eventConditionParameter == null) {
			eventConditionParameter = new EventConditionParameter();
			eventConditionParameter.setWayId(deviceWay.getId());
			eventConditionParameter.setDeviceId(eventCondition.getDevice().getId());
			eventCondition.getParameters().add(eventConditionParameter);
		}

		// Must run after setContentView and before any annotated view field is used; the fields
		// stay null until injection.
		ViewUtils.inject(this);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventConditionActivity.this.finish();
			}
		});

		// Any status other than OFF preselects On; getStatus must not return null here.
		if (eventConditionParameter.getStatus().equals(DeviceWayStatus.OFF)) {
			radio_off.setChecked(true);
		} else {
			radio_on.setChecked(true);
		}
		radio_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean checked = ((RadioButton) view).isChecked();
				if (checked) {
					eventConditionParameter.setStatus(DeviceWayStatus.OFF);
				}
			}
		});
		radio_on.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean checked = ((RadioButton) view).isChecked();
				if (checked) {
					eventConditionParameter.setStatus(DeviceWayStatus.ON);
				}
			}
		});

		// Sensors use the threshold controls, other devices the on/off controls
		if (eventCondition.getDevice().getType().equals(DeviceType.SENSOR)) {
			on_off_linear_layout.setVisibility(View.GONE);
		} else {
			aq_linear_layout.setVisibility(View.GONE);
		}

		lv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishIntent();
			}
		});

		// Progress is an offset from the minimum, so the bar runs from 0 to max minus min; for
		// example, min 10 and max 50 give a range of 0 to 40.
		seekbar_value.setMax(deviceWay.getMaxSensorValue() - deviceWay.getMinSensorValue());
		// Integer.parseInt throws on an empty string, so an empty value becomes "0" first; any
		// other non-numeric value still throws.
		if (deviceWay.getSensorValue().equals("")) {
			deviceWay.setSensorValue("0");
		}
		// For example, a stored value of 25 with min 10 sets progress 15.
		seekbar_value.setProgress(Integer.parseInt(deviceWay.getSensorValue()) - deviceWay.getMinSensorValue());
		setSensorValueLabel();
		seekbar_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Converts the offset back to an absolute value: progress 15 with min 10 stores
				// "25". The label is then refreshed and the same string is copied into the
				// parameter.
				deviceWay.setSensorValue((deviceWay.getMinSensorValue() + seekBar.getProgress()) + "");
				setSensorValueLabel();
				eventConditionParameter.setParaValue(deviceWay.getSensorValue());
			}
		});

		// The parameter encodes the comparison as -1 for less, 0 for equal and any other value for
		// greater.
		if (eventConditionParameter.getUnderOrExceed() == -1) {
			radio_less.setChecked(true);
		} else if (eventConditionParameter.getUnderOrExceed() == 0) {
			radio_eq.setChecked(true);
		} else {
			radio_greater.setChecked(true);
		}
		radio_greater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean checked = ((RadioButton) view).isChecked();
				if (checked) {
					eventConditionParameter.setUnderOrExceed(1);
				}
			}
		});
		radio_eq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				eventConditionParameter.setUnderOrExceed(0);
			}
		});
		radio_less.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				eventConditionParameter.setUnderOrExceed(-1);
			}
		});

	}

	private void setSensorValueLabel() {
		// Concatenates the way's actual sensor value and its unit with no separator.
		sensor_value_label.setText(deviceWay.getActualSensorValue() + deviceWay.getUnitSensorValue());
	}

	public void finishIntent() {
		Intent intent = new Intent();
		// This is the same condition object that was read in onCreate, now holding the edited
		// parameter.
		intent.putExtra("BUNDLE_ARGE_ONE", eventCondition);
		EventConditionActivity.this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items appear.
		return true;
	}
}
