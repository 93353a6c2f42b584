/*
 * Builds the rows of a custom home page inside one shared LinearLayout. bindDeviceView picks a row
 * builder from the device's type, and each builder inflates a layout, fills it from the Device and
 * its DeviceWay list, and appends it to the container. Switches and dimmers get one row per way,
 * while sockets and alarms use only the first way. Dimmer seek bars get listener objects that echo
 * progress into a tagged text view and write the final value back onto the DeviceWay. Sensors get
 * an online or offline status line plus one scaled reading per way.
 */
package net.zenradex.smarthome.customemanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.FunctionType;

/**
 * Keeps no record of what it has added, so every add call appends new rows; binding the same
 * device twice shows it twice.
 */
public class CustomePageListManager {

	LinearLayout mLinearLayout;
	Context context;
	private List<Device> devices;
	/**
	 * Formats a sensor's last-active time for the status line.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Gives two decimals when the sensor ratio has three or more digits.
	 */
	private DecimalFormat df2 = new DecimalFormat("0.00");
	/**
	 * Gives one decimal when the sensor ratio has two digits.
	 */
	private DecimalFormat df1 = new DecimalFormat("0.0");

	public CustomePageListManager(LinearLayout mLinearLayout, Context context) {
		super();
		this.mLinearLayout = mLinearLayout;
		this.context = context;

	}

	/**
	 * Device types not matched by any branch add no row at all.
	 */
	public void bindDeviceView(Device device) {
		DeviceType deviceType = device.getType();
		if (DeviceType.DIMMER.equals(deviceType) || FunctionType.DIMMER_COLOR_TEMP.equals(deviceType)) {
			addDimmerView(device);

		} else if (DeviceType.SWITCH.equals(deviceType)) {
			addSwitchView(device);
		} else if (DeviceType.SOCKET.equals(deviceType) || DeviceType.ALARM.equals(deviceType)) {
			addSocketView(device);
		} else if (DeviceType.FINGERPRINT_LOCK.equals(deviceType) || DeviceType.CURTAIN.equals(deviceType) || DeviceType.RGB.equals(deviceType)) {
			addSimpleFunctionView(device);
		} else if (DeviceType.SENSOR.equals(deviceType)) {
			addSensorView(device);
		} else if (DeviceType.CAMERA.equals(deviceType)) {
			addCameraFunctionView(device);
		}
	}

	/**
	 * Adds one row per way, so an empty way list adds nothing.
	 */
	public void addSwitchView(Device device) {

		for (DeviceWay deviceWay : device.getDeviceWayList()) {
			View deviceItemView = View.inflate(context, R.layout.room_switch_control_item, null);
			TextView nameTextView = (TextView) deviceItemView.findViewById(R.id.device_way_name);
			nameTextView.setText(deviceWay.getName());
			// 初始化按钮
			setOnOffStatusAndListener(deviceItemView, deviceWay);

			mLinearLayout.addView(deviceItemView);
		}

	}

	/**
	 * Reads only the first way, so the device needs at least one way or get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public void addSocketView(Device device) {

		View deviceItemView = View.inflate(context, R.layout.custom_home_page_switch, null);
		TextView nameTextView = (TextView) deviceItemView.findViewById(R.id.device_way_name);
		if (nameTextView != null) {
			nameTextView.setText(device.getDeviceWayList().get(0).getName());
		}
		nameTextView.setText(device.getName());

		// 初始化按钮
		setOnOffStatusAndListener(deviceItemView, device.getDeviceWayList().get(0));
		mLinearLayout.addView(deviceItemView);
	}

	/**
	 * Only an ON status checks the toggle; any other status, null included, leaves it unchecked.
	 * The way is stored as the button's tag so code holding the button can get it back through
	 * getTag.
	 */
	private void setOnOffStatusAndListener(View deviceItemView, DeviceWay deviceWay) {

		ToggleButton onOffBtn = (ToggleButton) deviceItemView.findViewById(R.id.on_off_btn);
		if (DeviceWayStatus.ON.equals(deviceWay.getStatus())) {
			onOffBtn.setChecked(true);
		} else {
			onOffBtn.setChecked(false);
		}
		onOffBtn.setTag(deviceWay);
	}

	public void addDimmerView(Device device) {

		for (DeviceWay deviceWay : device.getDeviceWayList()) {
			View deviceItemView = null;

			// The layout is chosen from the device's function type, not the way's, so every way of
			// one device gets the same layout.
			if (FunctionType.DIMMER_COLOR_TEMP.equals(device.getFunctionType())) {
				deviceItemView = View.inflate(context, R.layout.setting_custom_firstpage_light_temperature_switch, null);
				TextView nameTextView = (TextView) deviceItemView.findViewById(R.id.device_way_name);
				nameTextView.setText("" + deviceWay.getName());
				dimAndTemSwitchUi(deviceWay, deviceItemView);
				// 初始化按钮
				setOnOffStatusAndDimmerListener(deviceItemView, deviceWay, device.getType());
				mLinearLayout.addView(deviceItemView);
			} else {
				deviceItemView = View.inflate(context, R.layout.setting_custom_firstpage_light_switch, null);
				TextView nameTextView = (TextView) deviceItemView.findViewById(R.id.device_way_name);
				nameTextView.setText("" + deviceWay.getName());
				dimSwitchUi(deviceWay, deviceItemView);
				// 初始化按钮
				setOnOffStatusAndDimmerListener(deviceItemView, deviceWay, device.getType());
				mLinearLayout.addView(deviceItemView);
			}

		}

	}

	/**
	 * Sets the toggle's checked state by the same rule: only ON checks it.
	 */
	private void setOnOffStatusAndDimmerListener(View deviceItemView, DeviceWay deviceWay, final DeviceType type) {
		ToggleButton onOffBtn = (ToggleButton) deviceItemView.findViewById(R.id.on_off_btn);
		if (DeviceWayStatus.ON.equals(deviceWay.getStatus())) {
			onOffBtn.setChecked(true);
		} else {
			onOffBtn.setChecked(false);
		}
	}

	/**
	 * One instance is created per seek bar and bound to one way, so each row updates only its own
	 * way.
	 */
	class DimSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private DeviceWay deviceWay;

		DimSeekBarListener(DeviceWay deviceWay) {
			this.deviceWay = deviceWay;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Brightness is written to the way only when the finger lifts; values in between only
			// change the displayed text.
			Log.d("SNB", deviceWay.getId() + " " + seekBar.getProgress());
			deviceWay.setBrightness(seekBar.getProgress());
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The lookup searches only the seek bar's own parent, which must be a LinearLayout,
			// for the first view tagged with the way's id.
			TextView tagTextView = ((TextView) ((LinearLayout) (seekBar.getParent())).findViewWithTag(deviceWay.getId()));
			if (tagTextView != null) {
				tagTextView.setText("" + seekBar.getProgress());
			}
			// Holds a floor of 5. A drag to 3 is reset to 5, and the nested callback that follows
			// then shows 5.
			if (seekBar.getProgress() <= 5) {
				seekBar.setProgress(5);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}
	}

	/**
	 * Works like DimSeekBarListener, but it stores color temperature instead of brightness.
	 */
	class TemSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private DeviceWay deviceWay;

		TemSeekBarListener(DeviceWay deviceWay) {
			this.deviceWay = deviceWay;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.d("SNB", deviceWay.getId() + " " + seekBar.getProgress());
			deviceWay.setColorTemp(seekBar.getProgress());
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			LinearLayout parent = (LinearLayout) seekBar.getParent();
			TextView tagTextView = ((TextView) parent.findViewWithTag(deviceWay.getId()));
			if (tagTextView != null) {
				tagTextView.setText("" + seekBar.getProgress());
			}
			if (seekBar.getProgress() <= 5) {
				seekBar.setProgress(5);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * Fills the brightness and temperature values, then attaches one listener to each seek bar.
	 */
	private void dimAndTemSwitchUi(DeviceWay deviceWay, View view) {
		TextView dimSwitchTextView = (TextView) view.findViewById(R.id.dim_switch_value);
		TextView temSwitchTextView = (TextView) view.findViewById(R.id.tem_switch_value);
		dimSwitchTextView.setText("" + deviceWay.getBrightness());
		temSwitchTextView.setText("" + deviceWay.getColorTemp());
		// Both value texts carry the same tag, and each listener searches only its own seek bar's
		// parent. So each seek bar and its text must share a LinearLayout that the other pair is
		// not in.
		dimSwitchTextView.setTag(deviceWay.getId());
		temSwitchTextView.setTag(deviceWay.getId());
		SeekBar dimSeekBar = (SeekBar) view.findViewById(R.id.dim_seekbar);
		SeekBar temSeekBar = (SeekBar) view.findViewById(R.id.tem_seekbar);
		// Progress is set before the listeners are attached, so the stored values show unchanged.
		// A brightness of 2 stays at 2 instead of being lifted to 5.
		dimSeekBar.setProgress(deviceWay.getBrightness());
		temSeekBar.setProgress(deviceWay.getColorTemp());
		dimSeekBar.setOnSeekBarChangeListener(new DimSeekBarListener(deviceWay));
		temSeekBar.setOnSeekBarChangeListener(new TemSeekBarListener(deviceWay));
	}

	private void dimSwitchUi(DeviceWay deviceWay, View view) {
		TextView dimSwitchTextView = (TextView) view.findViewById(R.id.dim_switch_value);
		dimSwitchTextView.setText("" + deviceWay.getBrightness());
		dimSwitchTextView.setTag(deviceWay.getId());
		SeekBar dimSeekBar = (SeekBar) view.findViewById(R.id.dim_seekbar);
		dimSeekBar.setProgress(deviceWay.getBrightness());
		dimSeekBar.setOnSeekBarChangeListener(new DimSeekBarListener(deviceWay));

	}

	/**
	 * The icon is chosen by device type; any other type keeps the layout's default image.
	 */
	public void addSimpleFunctionView(Device device) {
		View deviceItemView = View.inflate(context, R.layout.setting_custom_firstpage_simple_function_item, null);
		TextView nameTextView = (TextView) deviceItemView.findViewById(R.id.custom_page_device_text);
		ImageView deviceImageView = (ImageView) deviceItemView.findViewById(R.id.custom_page_device_img);
		nameTextView.setText(device.getName());
		if (DeviceType.FINGERPRINT_LOCK.equals(device.getType())) {
			deviceImageView.setImageResource(R.drawable.fingerprint);
		} else if (DeviceType.CURTAIN.equals(device.getType())) {
			deviceImageView.setImageResource(R.drawable.curtain_open_img);
		} else if (DeviceType.RGB.equals(device.getType())) {
			deviceImageView.setImageResource(R.drawable.palette);
		}
		mLinearLayout.addView(deviceItemView);
	}

	/**
	 * Reuses the simple-function row layout, with a camera icon.
	 */
	public void addCameraFunctionView(Device device) {
		View deviceItemView = View.inflate(context, R.layout.setting_custom_firstpage_simple_function_item, null);
		TextView nameTextView = (TextView) deviceItemView.findViewById(R.id.custom_page_device_text);
		ImageView deviceImageView = (ImageView) deviceItemView.findViewById(R.id.custom_page_device_img);
		LinearLayout layout = (LinearLayout) deviceItemView.findViewById(R.id.ll_content);

		nameTextView.setText(device.getName());

		if (DeviceType.CAMERA.equals(device.getType())) {
			deviceImageView.setImageResource(R.drawable.camera);
		}

		mLinearLayout.addView(deviceItemView);
	}

	/**
	 * Nests one reading row per way inside a sensor block that shows online or offline status and
	 * the last-active time.
	 */
	public void addSensorView(Device device) {
		View deviceLinearLayout = View.inflate(context, R.layout.setting_custom_list_aerial_detection_item_linearlayout, null);
		LinearLayout deviceItemView = (LinearLayout) deviceLinearLayout.findViewById(R.id.ll_content);
		TextView statusTextView = (TextView) deviceLinearLayout.findViewById(R.id.tvStatus);

		int sleepTime = 0;
		// The timeout is three times the monitoring frequency, in milliseconds, with a floor of 18
		// minutes. A frequency of 600 gives 1,800,000 ms (30 min). A frequency of 60 gives 180,000
		// ms, which is raised to 1,080,000 ms.
		sleepTime = device.getSensorMonitoringFrequancy() * 3 * 1000;
		if (sleepTime < 18 * 60 * 1000) {
			sleepTime = 18 * 60 * 1000;
		}
		// The sensor counts as offline once the time since its last activity exceeds the timeout.
		// Both messages include the formatted last-active time.
		if (System.currentTimeMillis() - device.getLastActiveTime() > sleepTime) {
			statusTextView.setTextColor(context.getResources().getColor(R.color.state_offline));
			statusTextView.setText(String.format(context.getString(R.string.status_offline), sdf.format(device.getLastActiveTime())));
		} else {
			statusTextView.setTextColor(context.getResources().getColor(R.color.lawngreen));
			statusTextView.setText(String.format(context.getString(R.string.status_online), sdf.format(device.getLastActiveTime())));
		}

		for (DeviceWay mVo : device.getDeviceWayList()) {
			// Skips UNDEFINE and INDUCTOR ways; each way's function type must be non-null.
			if (!mVo.getFunctionType().equals(FunctionType.UNDEFINE) && !mVo.getFunctionType().equals(FunctionType.INDUCTOR)) {
				View deviceAerialItemview = View.inflate(context, R.layout.setting_custom_list_aerial_detection_item, null);
				TextView nameTextView = (TextView) deviceAerialItemview.findViewById(R.id.aerial_name);
				TextView valueTextView = (TextView) deviceAerialItemview.findViewById(R.id.aerial_value);
				nameTextView.setText(mVo.getName());
				// An empty value is replaced with "0" on the way object itself, so the stored
				// model changes too.
				if (TextUtils.isEmpty(mVo.getSensorValue())) {
					mVo.setSensorValue("0");
				}
				// The raw value must parse as an integer, and it is divided by the way's ratio.
				float valueFloat = Integer.parseInt(mVo.getSensorValue()) * 1.0f / mVo.getSensorValueRatio(); //除以倍率
				// Precision follows the ratio's digit count. With a ratio of 1, "253" shows raw.
				// With 10, it shows 25.3 through df1. With 100, "2530" shows 25.30 through df2. A
				// one-digit ratio such as 5 also shows the raw, undivided value.
				int length = String.valueOf(mVo.getSensorValueRatio()).length();
				if (length == 1)
					valueTextView.setText(mVo.getSensorValue() + mVo.getUnitSensorValue());
				else if (length == 2) {
					valueTextView.setText(df1.format(valueFloat) + mVo.getUnitSensorValue());
				} else {
					valueTextView.setText(df2.format(valueFloat) + mVo.getUnitSensorValue());
				}
				deviceItemView.addView(deviceAerialItemview);
			} else
				continue;
		}
		mLinearLayout.addView(deviceLinearLayout);
	}

}
