/*
 * Shows and switches the fresh-air functions of the device passed in the "device" extra. The
 * toggles start from that device's way list. Each click sends ON or OFF for one way through
 * NetManager and, on success, writes the new status into that same DeviceWay, so the device that
 * back() returns carries the changes.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;

public class AirFreshAirSettingActivity extends BaseActivity {

	@ViewInject(R.id.fu_li_zi_button)
	ToggleButton fu_li_zi_button;
	
	@ViewInject(R.id.dian_fu_re_button)
	ToggleButton dian_fu_re_button;
	
	@ViewInject(R.id.zi_wai_xian_button)
	ToggleButton zi_wai_xian_button;
	
	@ViewInject(R.id.nei_xun_btn)
	ToggleButton nei_xun_btn;
	
	@ViewInject(R.id.air_fresh_timer_btn)
	TextView air_fresh_timer_btn;
	
	@ViewInject(R.id.strainerRemainingTime_label)
	TextView strainerRemainingTime_label;
	

	@ViewInject(R.id.btn_title_back)
	Button button;
	
	Device device;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh_air_setting);
		device = (Device) getIntent().getSerializableExtra("device");
		ViewUtils.inject(this);
		// The label is shown here only when hours remain above zero; updateView overwrites it,
		// zero included, whenever six or more ways exist.
		if(device.getCentralAir().getStrainerRemainingTime() > 0){
			strainerRemainingTime_label.setText("剩余滤网时间:" + device.getCentralAir().getStrainerRemainingTime() + "小时");
		}
		updateView();
	}
	
	private void updateView(){
		//如果设备的路数小于6，则不更新按钮的状态
		if(device.getDeviceWayList().size() < 6 ){
			return ;
		}
		// Indexes 1, 2, 3 and 5 are the ways the click handler reaches as way numbers 2, 3, 4 and
		// 6 minus one.
		fu_li_zi_button.setChecked(DeviceWayStatus.ON.equals(device.getDeviceWayList().get(1).getStatus()));
		dian_fu_re_button.setChecked(DeviceWayStatus.ON.equals(device.getDeviceWayList().get(2).getStatus()));
		zi_wai_xian_button.setChecked(DeviceWayStatus.ON.equals(device.getDeviceWayList().get(3).getStatus()));
		nei_xun_btn.setChecked(DeviceWayStatus.ON.equals(device.getDeviceWayList().get(5).getStatus()));
		strainerRemainingTime_label.setText("剩余滤网时间:" + device.getCentralAir().getStrainerRemainingTime() + "小时");
	}
	
	@OnClick({R.id.btn_title_back,R.id.rl_title_back})
	public void back(View v){
		Intent intent = new Intent();
		intent.putExtra("device", device);
		// Result code 1001 hands the device, with any statuses changed by the toggles, back to the
		// caller.
		setResult(1001, intent);
		finish();
	}
	
	@OnClick(R.id.air_fresh_timer_btn)
	public void showTimerSettingView(View v){
		Intent intent = new Intent(this, AirFreshTimerSettingActivity.class);
		intent.putExtra("device", device);
		startActivityForResult(intent, 1002);
		
	}
	@OnClick({R.id.fu_li_zi_button,R.id.dian_fu_re_button,R.id.zi_wai_xian_button,R.id.nei_xun_btn})
	public void onON_OFF_Button_Click(View v){
		final ToggleButton btn = (ToggleButton) v;
		int wayNumber = -1;
		if(v.getId() == R.id.fu_li_zi_button)wayNumber = 2;
		if(v.getId() == R.id.dian_fu_re_button)wayNumber = 3;
		if(v.getId() == R.id.zi_wai_xian_button)wayNumber = 4;
		if(v.getId() == R.id.nei_xun_btn)wayNumber = 6;
		// A list shorter than the one-based way number lacks that way. With four ways, nei_xun_btn
		// (6) returns here and keeps the state the click gave it.
		if(device.getDeviceWayList().size() < wayNumber)return;
		final DeviceWay deviceWay = device.getDeviceWayList().get(wayNumber - 1);
		// The click has already flipped the toggle, so isChecked() is the state the user asks for.
		if(btn.isChecked()){
			NetManager.getInstance().ON(deviceWay.getId(),new OnNetListener() {
				@Override
				public void onSuccess(String result) {
					// Only success updates the status, so it keeps the last confirmed state.
					deviceWay.setStatus(DeviceWayStatus.ON);
				}
				@Override
				public void onFailure(int errorCode) {
					// Failure resets the toggle from the unchanged status, which undoes the click.
					// The reset is posted to the UI thread because it touches a view.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn.setChecked(DeviceWayStatus.ON.equals(deviceWay.getStatus()));
						}
					});
				}
			});
		}else{
			NetManager.getInstance().OFF(deviceWay.getId(),new OnNetListener() {
				@Override
				public void onSuccess(String result) {
					deviceWay.setStatus(DeviceWayStatus.OFF);
				}
				@Override
				public void onFailure(int errorCode) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn.setChecked(DeviceWayStatus.ON.equals(deviceWay.getStatus()));
						}
					});
				}
			});
		}
	}
    
}
