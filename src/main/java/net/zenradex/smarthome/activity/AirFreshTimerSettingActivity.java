/*
 * Edits a daily schedule that opens a device's first way at a start time and can close it after an
 * offset. onCreate fetches the form for schedule id "AAA" plus the device id, and the handler then
 * calls updateView to fill the toggle and the HH:mm labels. The picker popup writes a label and
 * calls setScheduleEndAction, which stores today's start time in millis and the end offset as
 * "hours#minutes"; deleteDeviceTimer clears both. Nothing reaches the server until onSaveBtnClick
 * posts the schedule as JSON under the same id.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.RepeatType;
import net.zenradex.smarthome.vo.ScheduleActionForm;
import net.zenradex.smarthome.vo.ScheduleStatus;

public class AirFreshTimerSettingActivity extends BaseActivity {

	@ViewInject(R.id.schedule_on_off_button)
	ToggleButton schedule_on_off_button;
	
	@ViewInject(R.id.power_on_text_label)
	TextView power_on_text_label;
	
	@ViewInject(R.id.power_off_text_label)
	TextView power_off_text_label;
	
	Device device;
	
	@ViewInject(R.id.lvSave)
	Button lvSave;
	
	//弹出窗口
	private PopupWindow popupWindow;
	private RelativeLayout popupWindowView;
	private ProgressDialog progressDlg;
	//定时器定义
	private ScheduleActionForm scheduleForm;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat simpleDateFormatYmdHm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat simpleDateFormatYmd = new SimpleDateFormat("yyyy-MM-dd");
	Gson gson = new Gson();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh_air_timer_setting);
		device = (Device) getIntent().getSerializableExtra("device");
		ViewUtils.inject(this);
		progressDlg = showProgressDlg(this, this.getString(R.string.loadingText));
		//获取当前设备的定时器
		NetManager.getInstance().schedulerBuildForm(new OnNetListener() {
			@Override
			public void onSuccess(String result) {
				progressDlg.dismiss();
				// scheduleForm stays null until this succeeds, which is why the click handlers
				// check it first. The view update goes through the handler message instead of
				// being called here.
				scheduleForm = gson.fromJson(result, ScheduleActionForm.class);
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(int errorCode) {
				progressDlg.dismiss();
				Toast.makeText(AirFreshTimerSettingActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
			}
		},"AAA"+device.getId());
		
		
		
	}
	
	//更新服务器返回过来的数据
	Handler handler = new Handler(){
		// The handler is built with the no-argument constructor while the activity is constructed,
		// so it runs messages on the main thread. what == 1 is the only message, sent once the
		// form loads.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				updateView();
			}
		};
	};

	//更新界面
	private void updateView(){
		//如果是新的定时器，则不更新界面
		if(scheduleForm.isIsnew())return;
		// Only a form that already exists gets this far; a new form leaves the toggle and labels
		// at their layout defaults.
		schedule_on_off_button.setChecked(ScheduleStatus.ON.equals(scheduleForm.getSchedule().getStatus()));
		if(scheduleForm.getSchedule().getTime().longValue()>0){
			power_on_text_label.setText(this.simpleDateFormat.format(new Date(scheduleForm.getSchedule().getTime())));
		}
		// The end string holds the off time as "hours#minutes" after the start. For a start of
		// 08:30 and "9#15", the calendar adds 9 hours and 15 minutes, and the label shows 17:45.
		if(!scheduleForm.getSchedule().getEndActionTimeStr().equals("")){
			String tmp[] = scheduleForm.getSchedule().getEndActionTimeStr().split("#");
			int hour = Integer.parseInt(tmp[0]);
			int min = Integer.parseInt(tmp[1]);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(scheduleForm.getSchedule().getTime()));
			calendar.add(Calendar.HOUR_OF_DAY, hour);
			calendar.add(Calendar.MINUTE, min);
			power_off_text_label.setText(simpleDateFormat.format(calendar.getTime()));
		}
	}
	@OnClick({R.id.btn_title_back,R.id.rl_title_back})
	public void back(View v){
		Intent intent = new Intent();
		intent.putExtra("device", device);
		// Result code 1002 matches the request code that opened this screen. The device goes back
		// as it came, because only scheduleForm is edited here.
		setResult(1002, intent);
		finish();
	}
	@OnClick(R.id.power_on_timer_button)
	public void deleteDeviceTimer(View v){
		// The labels clear even before the form has loaded. The zero start time and empty end
		// string reach the server only when Save is pressed.
		power_off_text_label.setText("");
		power_on_text_label.setText("");
		if(scheduleForm == null)return;
		scheduleForm.getSchedule().setTime(0L);
		scheduleForm.getSchedule().setEndActionTimeStr("");
	}
	
	/**
	 * 时间选择器
	 */
	@OnClick({R.id.power_off_text_view,R.id.power_on_text_view})
	public void showTimerPicker(View v){
		LinearLayout linearLayout  = (LinearLayout) v;
		// f is true for the power-off row and decides which label the OK button fills.
		final boolean f = linearLayout.getId() == R.id.power_off_text_view;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = (RelativeLayout) layoutInflater.inflate(R.layout.air_fresh_timer_picker_popupwindow, null);
		final TimePicker air_fresh_time_picker = (TimePicker) popupWindowView.findViewById(R.id.air_fresh_time_picker);
		air_fresh_time_picker.setIs24HourView(true);
		//取消按钮
		popupWindowView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		//OK按钮 
		popupWindowView.findViewById(R.id.air_fresh_timer_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AirFreshTimerSettingActivity.this.popupWindow.dismiss();
				if(f){
					// Hour and minute are joined without padding, for example 7:5. Parsing with
					// HH:mm still reads this as 07:05 because the colon separates the fields.
					power_off_text_label.setText(air_fresh_time_picker.getCurrentHour() +":" +air_fresh_time_picker.getCurrentMinute());
				}else{
					power_on_text_label.setText(air_fresh_time_picker.getCurrentHour() +":" +air_fresh_time_picker.getCurrentMinute());
				}
				setScheduleEndAction();
			}
		});
		//显示
		popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT ,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.home_menu_popupAnimation);
		popupWindow.showAtLocation(power_off_text_label, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 计算两个时间的差，并且设置翻转时的时间
	 */
	private void setScheduleEndAction(){
		Date onDate;
		try {
			//开机时间为空时不计算
			if(("" + power_on_text_label.getText()).equals("")){
				return;
			}
			if(scheduleForm == null)return;
			onDate = this.simpleDateFormat.parse(""+power_on_text_label.getText());
			scheduleForm.getSchedule().setTime(this.simpleDateFormatYmdHm.parse(this.simpleDateFormatYmd.format(new Date()) + " " + power_on_text_label.getText()).getTime());
			// An empty or unparsable off label throws here and is caught below. The end string
			// then keeps its old value, while the start time has already been updated.
			Date offDate = this.simpleDateFormat.parse(""+power_off_text_label.getText());
			// An off time earlier than the on time belongs to the next day. With on 22:00 and off
			// 06:30, off moves forward 24 hours and the diff is 8 h 30 min.
			if(offDate.getTime()<onDate.getTime()){
				offDate.setTime(offDate.getTime() + 3600L*24*1000);
			}
			long days, hours, minute,diff;
			diff = offDate.getTime() - onDate.getTime();
			// Both times fall within one day and the wrap keeps the diff under 24 hours, so days
			// is 0. 8 h 30 min is stored as "8#30", and equal times give "0#0".
			days = diff/(1000*60*60*24);
			hours = (diff-days*(1000*60*60*24))/(1000*60*60);
			minute = (diff-days*(1000*60*60*24)-hours*(1000*60*60))/(1000*60);
			scheduleForm.getSchedule().setEndActionTimeStr(hours + "#" +minute);
		} catch (ParseException e) {

		}
	}
	
	@OnClick(R.id.lvSave)
	public void onSaveBtnClick(View v){
		if(scheduleForm == null)return;
		scheduleForm.getSchedule().setId("AAA"+device.getId());
		scheduleForm.getSchedule().setRepeatType(RepeatType.DAY);
		scheduleForm.getSchedule().setStatus(schedule_on_off_button.isChecked() ? ScheduleStatus.ON : ScheduleStatus.OFF);
		// The device list is cleared and rebuilt with a single entry on each save, so repeated
		// saves never stack entries.
		scheduleForm.getSchedule().getDeviceList().clear();
		DeviceSettingVO d = new DeviceSettingVO();
		d.setActionType(ActionType.OPEN);
		// A close action is added only when an off offset exists; otherwise the schedule just
		// opens the way.
		if(!"".equals( scheduleForm.getSchedule().getEndActionTimeStr())){
			d.setEndActionType(ActionType.CLOSE);
		}
		d.setDeviceId(device.getId());
		// The target is the first entry in the device's way list, so that list must not be empty.
		d.setWayId(device.getDeviceWayList().get(0).getId());
		scheduleForm.getSchedule().getDeviceList().add(d);
		NetManager.getInstance().schedulerSave(new OnNetListener() {
			@Override
			public void onSuccess(String result) {
				Toast.makeText(AirFreshTimerSettingActivity.this, R.string.save_succeed, Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFailure(int errorCode) {
				Toast.makeText(AirFreshTimerSettingActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
			}
		}, gson.toJson(scheduleForm.getSchedule()));
	}
}
