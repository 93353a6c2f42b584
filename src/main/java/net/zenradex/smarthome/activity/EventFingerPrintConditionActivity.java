/*
 * Lets the user set one way's trigger parameter inside an event condition: all, or an "F" or "P"
 * mode plus a number. onCreate reads the condition and way id from the intent, finds or creates
 * the parameter for that way, and sets the three buttons and the text box from its stored value.
 * The stored value is the mode prefix followed by the typed number plus the way's minimum sensor
 * value, and an empty value means all. The text watcher rewrites the value on every edit, and
 * finishIntent hands the whole condition back as the result.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.EventCondition;
import net.zenradex.smarthome.vo.EventConditionParameter;

public class EventFingerPrintConditionActivity extends BaseActivity {
	@ViewInject(R.id.back_btn)
	private Button back_btn;
	@ViewInject(R.id.radio_finger)
	private Button radio_finger;
	@ViewInject(R.id.radio_pwd)
	private Button radio_pwd;
	@ViewInject(R.id.radio_all)
	private Button radio_all;
	@ViewInject(R.id.lv_ok)
	private TextView lv_ok;// 完成按钮
	@ViewInject(R.id.tv_devicename)
	private TextView mDeviceName;
	@ViewInject(R.id.et_finger_value)
	private EditText et_finger_value;
	/**
	 * Prefix written before the number in the parameter value; set by the two mode buttons and by
	 * the stored value in onCreate, and read by the text watcher.
	 */
	private String preStr = "F";
	/**
	 * The parameter being edited is an element of eventCondition's parameter list, so changes to
	 * it travel back with the condition in finishIntent.
	 */
	private EventConditionParameter eventConditionParameter;
	private DeviceWay deviceWay;
	private EventCondition eventCondition;// 触发条件

	/**
	 * Restyles the three buttons as one segmented control: "F" highlights the middle button, "P"
	 * the right button, and any other string, including "", the left (all) button. Only looks
	 * change; preStr and the parameter are untouched.
	 */
	void selectedRadio(String type) {
		if ("F".equals(type)) {
			radio_finger.setBackground(getResources().getDrawable(R.drawable.bg_inductor_btn_mind_press));
			radio_finger.setTextColor(getResources().getColor(R.color.white));
			radio_all.setBackground(getResources().getDrawable(R.drawable.bg_inductor_btn_left_normal));
			radio_all.setTextColor(getResources().getColor(R.color.color_induct_blue));
			radio_pwd.setBackground(getResources().getDrawable(R.drawable.bg_inductor_btn_right_normal));
			radio_pwd.setTextColor(getResources().getColor(R.color.color_induct_blue));
		} else if ("P".equals(type)) {
			radio_pwd.setBackground(getResources().getDrawable(R.drawable.bg_inductor_btn_right_press));
			radio_pwd.setTextColor(getResources().getColor(R.color.white));
			radio_finger.setBackground(getResources().getDrawable(R.drawable.bg_inductor_btn_mind_normal));
			radio_finger.setTextColor(getResources().getColor(R.color.color_induct_blue));
			radio_all.setBackground(getResources().getDrawable(R.drawable.bg_inductor_btn_left_normal));
			radio_all.setTextColor(getResources().getColor(R.color.color_induct_blue));
		} else {
			radio_finger.setBackground(getResources().getDrawable(R.drawable.bg_inductor_btn_mind_normal));
			radio_finger.setTextColor(getResources().getColor(R.color.color_induct_blue));
			radio_pwd.setBackground(getResources().getDrawable(R.drawable.bg_inductor_btn_right_normal));
			radio_pwd.setTextColor(getResources().getColor(R.color.color_induct_blue));
			radio_all.setBackground(getResources().getDrawable(R.drawable.bg_inductor_btn_left_press));
			radio_all.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_event_condtion_parm_finger);
		// The condition arrives as the first extra and the way id as the second; the device name
		// extra is optional and only affects the heading.
		eventCondition = (EventCondition) getIntent().getSerializableExtra("BUNDLE_ARGE_ONE");
		String wayId = (String) getIntent().getSerializableExtra("BUNDLE_ARGE_TWO");
		String deviceName = getIntent().getStringExtra("deviceName");
		deviceWay = eventCondition.getDevice().findDevWay(wayId);
		eventConditionParameter = eventCondition.findEventConditionParameter(wayId);
		// A way with no parameter yet gets a fresh one tied to this way and device and added to
		// the condition's list, so the rest of the screen can assume a parameter exists.
		if (eventConditionParameter == null) {
			eventConditionParameter = new EventConditionParameter();
			eventConditionParameter.setWayId(deviceWay.getId());
			eventConditionParameter.setDeviceId(eventCondition.getDevice().getId());
			eventCondition.getParameters().add(eventConditionParameter);
		}
		// Injection must come after setContentView, since the annotated fields are looked up in
		// that layout; every listener below depends on them.
		ViewUtils.inject(this);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes without setting a result, so the caller gets no updated condition.
				finish();
			}
		});
		lv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finishIntent();
			}
		});
		radio_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Choosing all clears the value to empty, which onCreate later reads as the all
				// case, and returns at once instead of waiting for the done button.
				eventConditionParameter.setParaValue("");
				finishIntent();
			}
		});
		radio_finger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// preStr must change before the text is cleared, because clearing fires
				// afterTextChanged, which stores preStr plus the minimum; for example "P" with
				// minimum 1 gives "P1".
				preStr = "F";
				et_finger_value.setText("");
				selectedRadio("F");
			}
		});
		radio_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				preStr = "P";
				et_finger_value.setText("");
				selectedRadio("P");
			}
		});

		if (!TextUtils.isEmpty(deviceName)) {
			mDeviceName.setText(deviceName);
		} else {
			mDeviceName.setText(eventCondition.getDevice().getName());
		}

		Log.e("TTTTTTT", deviceWay.getName() + "..." + deviceWay.getMaxSensorValue() + "..."
				+ deviceWay.getMinSensorValue() + "..." + eventConditionParameter.getUnderOrExceed() + "...值"
				+ eventConditionParameter.getParaValue());
		// A stored value of "0" or empty selects the all mode and leaves the box blank.
		if (eventConditionParameter.getParaValue().equals("0")
				|| TextUtils.isEmpty(eventConditionParameter.getParaValue())) {
			selectedRadio("");
		} else {
			// A value containing "P", such as "P5", restores that mode; anything else, such as
			// "F5", restores the "F" mode.
			if (eventConditionParameter.getParaValue().indexOf("P") != -1) {
				preStr = "P";
				selectedRadio("P");
			} else {
				preStr = "F";
				selectedRadio("F");
			}
			// The stored number already includes the minimum sensor value, so the box shows it
			// without that minimum.
			et_finger_value.setText(String.valueOf(Integer.parseInt(
					eventConditionParameter.getParaValue().replaceAll("P", "").replaceAll("F", ""))
					- deviceWay.getMinSensorValue()));
		}
		// The watcher is attached only after the box was filled from the stored value, so that
		// initial fill does not rewrite the parameter.
		et_finger_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.e("TTTTTTT", "onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.e("TTTTTTT", "beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typed text is offset by the way's minimum before storing: with minimum 1 and
				// preStr "F", typing 4 stores sensor value "5" and parameter "F5", and an empty
				// box stores the bare minimum, giving "F1".
				if (!TextUtils.isEmpty(s.toString())) {
					int distance = Integer.parseInt(s.toString());
					deviceWay.setSensorValue(String.valueOf(distance + deviceWay.getMinSensorValue()));
				} else {
					deviceWay.setSensorValue(String.valueOf(deviceWay.getMinSensorValue() + 0));
				}
				Log.e("TTTTTTT", "afterTextChanged,getSensorValue--->" + preStr + deviceWay.getSensorValue());
				eventConditionParameter.setParaValue(preStr + deviceWay.getSensorValue());
			}
		});
	}

	/**
	 * Returns the whole condition, including the parameter added or edited here, under the same
	 * extra key it arrived in, with RESULT_OK.
	 */
	public void finishIntent() {
		Intent intent = new Intent();
		intent.putExtra("BUNDLE_ARGE_ONE", eventCondition);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Reports the menu as shown without adding items, so no options appear.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
