/*
 * Lets the user pick which door-contact state triggers an event condition, then returns the edited
 * condition to the caller. onCreate reads the condition and a way id from the intent and finds
 * that way and its condition parameter, creating and appending a new parameter when none exists.
 * The stored status decides which of the three buttons selectedRadio highlights. Tapping a state
 * button stores its status on the parameter and returns at once through finishIntent; the confirm
 * button returns without changing the status.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.EventCondition;
import net.zenradex.smarthome.vo.EventConditionParameter;

public class EventDoorContactConditionActivity extends BaseActivity {

	@ViewInject(R.id.back_btn)
	private Button back_btn;
	@ViewInject(R.id.lv_ok)
	private TextView lv_ok;

	@ViewInject(R.id.radio_all)
	private Button radio_all;
	@ViewInject(R.id.radio_close)
	private Button radio_close;
	@ViewInject(R.id.radio_open)
	private Button radio_open;
	@ViewInject(R.id.tv_devicename)
	private TextView mDeviceName;
	private EventCondition eventCondition;
	private EventConditionParameter eventConditionParameter;
	private DeviceWay deviceWay;
	private String preStr = "ALL";

	/**
	 * Paints one of the three buttons with its pressed drawable and white text, and the other two
	 * with normal drawables and blue text. "1" selects open, "ALL" selects all, and any other
	 * value, such as "2", selects close.
	 */
	void selectedRadio(String index) {

		if ("1".equals(index)) {
			radio_open.setBackground(this.getResources().getDrawable(
					R.drawable.bg_inductor_btn_mind_press));
			radio_open.setTextColor(this.getResources().getColor(R.color.white));
			radio_all.setBackground(this.getResources().getDrawable(
					R.drawable.bg_inductor_btn_left_normal));
			radio_all.setTextColor(this.getResources().getColor(
					R.color.color_induct_blue));
			radio_close.setBackground(this.getResources().getDrawable(
					R.drawable.bg_inductor_btn_right_normal));
			radio_close.setTextColor(this.getResources().getColor(
					R.color.color_induct_blue));
		} else if ("ALL".equals(index)) {
			radio_open.setBackground(this.getResources().getDrawable(
					R.drawable.bg_inductor_btn_mind_normal));
			radio_open.setTextColor(this.getResources().getColor(
					R.color.color_induct_blue));
			radio_close.setBackground(this.getResources().getDrawable(
					R.drawable.bg_inductor_btn_right_normal));
			radio_close.setTextColor(this.getResources().getColor(
					R.color.color_induct_blue));

			radio_all.setBackground(this.getResources().getDrawable(
					R.drawable.bg_inductor_btn_left_press));
			radio_all.setTextColor(this.getResources().getColor(R.color.white));

		} else {
			radio_close.setBackground(this.getResources().getDrawable(
					R.drawable.bg_inductor_btn_right_press));
			radio_close.setTextColor(this.getResources().getColor(R.color.white));
			radio_open.setBackground(this.getResources().getDrawable(
					R.drawable.bg_inductor_btn_mind_normal));
			radio_open.setTextColor(this.getResources().getColor(
					R.color.color_induct_blue));
			radio_all.setBackground(this.getResources().getDrawable(
					R.drawable.bg_inductor_btn_left_normal));
			radio_all.setTextColor(this.getResources().getColor(
					R.color.color_induct_blue));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_event_condtion_parm_door_contact);
		eventCondition = (EventCondition) getIntent()
				.getSerializableExtra("BUNDLE_ARGE_ONE");
		String wayId = (String) getIntent().getSerializableExtra(
				"BUNDLE_ARGE_TWO");
		String deviceNameString = getIntent().getStringExtra("deviceName");
		
		// Both lookups use the way id passed by the caller, and the device way is found first so a
		// new parameter can take its id.
		deviceWay = eventCondition.getDevice().findDevWay(wayId);
		eventConditionParameter = eventCondition
				.findEventConditionParameter(wayId);
		// No parameter exists yet for this way, so one is created for this way and device and
		// appended to the condition. A status set below then lands on a parameter that
		// finishIntent sends back.
		if (eventConditionParameter == null) {
			eventConditionParameter = new EventConditionParameter();
			eventConditionParameter.setWayId(deviceWay.getId());
			eventConditionParameter.setDeviceId(eventCondition.getDevice()
					.getId());
			eventCondition.getParameters().add(eventConditionParameter);
		}

		// Fills the @ViewInject fields; it must follow setContentView and come before any of those
		// fields are used below.
		ViewUtils.inject(this);
		this.back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without calling setResult, so the caller gets no edited condition back.
				finish();
			}
		});
		this.lv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishIntent();
			}
		});
		this.radio_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The all button stores STOP, and the status check below maps STOP back to "ALL"
				// when the screen is opened again.
				eventConditionParameter.setStatus(DeviceWayStatus.STOP);
				finishIntent();
			}
		});
		this.radio_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventConditionParameter.setStatus(DeviceWayStatus.ON);
				finishIntent();
			}
		});
		this.radio_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventConditionParameter.setStatus(DeviceWayStatus.OFF);
				finishIntent();
			}
		});
		// A non-empty deviceName extra takes precedence; otherwise the device's own name is shown.
		if (!TextUtils.isEmpty(deviceNameString)) {
			mDeviceName.setText(deviceNameString);
		}else {
			mDeviceName.setText(eventCondition.getDevice().getName());
		}
		// Maps the stored status to a selection key: a status named ALL or STOP gives "ALL", ON
		// gives "1", and any other status gives "2", so OFF highlights the close button.
		if (eventConditionParameter.getStatus().name()
				.equals("ALL")
				|| eventConditionParameter.getStatus().name()
						.equals("STOP")) {
			preStr = "ALL";
		} else if (eventConditionParameter.getStatus().name()
				.equals(DeviceWayStatus.ON.name())) {
			preStr = "1";
		} else {
			preStr = "2";
		}
		selectedRadio(preStr);
	}

	/**
	 * Returns the whole condition under the same key it arrived in, with RESULT_OK, including any
	 * parameter created or changed on this screen.
	 */
	public void finishIntent() {
		Intent it = new Intent();
		it.putExtra("BUNDLE_ARGE_ONE", eventCondition);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true without inflating any menu resource, so this screen adds no options menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
