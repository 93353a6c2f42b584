/*
 * Backs a list of schedule devices. Each row shows a device label, its action summary and an
 * optional description, plus a checkbox that adds the device to or removes it from the presenter's
 * schedule device list. Tapping the label or the action text opens a popup that edits the device's
 * start and end action. For settings whose fan-or-valve permission is 1, the popup also edits a
 * wind speed and temperature, stored as a "speed,temp" attribute string. The popup's listeners
 * record choices in four instance fields, which the OK handler copies into the setting, the row
 * text and optionally every scheduled device, before the presenter's filterDataBindView refreshes
 * the view.
 */
package net.zenradex.smarthome.activity.company.schedule;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.CommonChooseItemVo;
import net.zenradex.smarthome.vo.DeviceSettingVO;

/**
 * Row position is the key in the selection map and the index into both viewDatas and the settings
 * snapshot, so these lists are expected to share one order.
 */
public class ScheduleDataItemAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance shares one map, and each constructor call replaces it. It
	 * maps a row position to whether that row's device is currently in the schedule. getView
	 * unboxes the entry for its position, so every row position needs one.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private List<CommonChooseItemVo> viewDatas = new ArrayList<CommonChooseItemVo>();
	/**
	 * Snapshot of the schedule's device settings taken at construction. It keeps entries that the
	 * row checkbox removes from the live list, so they can be re-added later and still be found by
	 * findDeviceSetting.
	 */
	private List<DeviceSettingVO> deviceSettingVOs = new ArrayList<DeviceSettingVO>();
	private CompanySchedulePresenter mPresner;
	
	/**
	 * Working values for the open popup: wind speed code -1 (current), 1, 2, 3 or 0 (auto), and
	 * temperature -1 (current) or a degree value. They are reloaded from the device setting each
	 * time showActionView runs and read back by its OK handler.
	 */
	private String start_wind_speed = "-1";//风丝 默认为当前风丝
	private String start_temp = "-1";//温度  -1当前温度
	private String end_wind_speed = "-1";//风丝 默认为当前风丝
	private String end_temp = "-1";//温度  -1当前温度
	
	public ScheduleDataItemAdapter(CompanySchedulePresenter presner,List<CommonChooseItemVo> viewDatas) {
		this.mPresner = presner;
		this.viewDatas = viewDatas;
		// Copies the entries into this adapter's own list, so later removals from the schedule
		// list leave the snapshot whole.
		deviceSettingVOs.addAll(mPresner.getSchedule().getDeviceList());
		// Reassigning the static map here resets the selection state seen by any other instance
		// too.
		isSelected = new HashMap<Integer,Boolean>();
		initData();
	}
	
	/**
	 * Marks positions 0 to count-1 as selected. An empty viewDatas leaves the map empty.
	 */
	private void initData(){
		for(int i=0; i<viewDatas.size();i++) {
			getIsSelected().put(i,true);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ScheduleDataItemAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return viewDatas.size();
	}

	@Override
	public CommonChooseItemVo getItem(int i) {
		return viewDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// A fresh row is inflated on every call and the recycled view is ignored, so the listeners
		// below always capture this row's own position and item.
		View layout_hprize = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.company_schedule_list_item, viewGroup, false);
		final CommonChooseItemVo itemVo = viewDatas.get(position);
		//设备名称
		TextView tvTitle = (TextView)layout_hprize.findViewById(R.id.company_schedule_item_name);
		tvTitle.setText(itemVo.getLabel());
		//设备名称，绑定事件，弹出菜单
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showActionView(view,itemVo,position);
			}
		});
		//动作名称绑定事件
		TextView tvAction = (TextView)layout_hprize.findViewById(R.id.schedule_action_label);
		tvAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showActionView(view, itemVo, position);
			}
		});
		tvAction.setText(itemVo.getExtendField());
		TextView tvDesc = (TextView)layout_hprize.findViewById(R.id.tv_desc);
		// The description line is hidden when extendField2 is null or empty.
		tvDesc.setVisibility(TextUtils.isEmpty(itemVo.getExtendField2()) ? View.GONE : View.VISIBLE);
		tvDesc.setText(itemVo.getExtendField2());
		CheckBox deleteBtn = (CheckBox)layout_hprize.findViewById(R.id.schedule_item_del_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the state from before the click. An unchecked-to-checked click re-adds the
				// device; a checked-to-unchecked click removes it from the schedule.
				if (isSelected.get(position)) {
					isSelected.put(position, false);
					ScheduleDataItemAdapter.setIsSelected(isSelected);
					// Only the first device whose wayId equals the row's value is removed. The
					// break also stops the index loop from skipping the element that shifts into
					// slot i.
					for (int i = 0; i < mPresner.getSchedule().getDeviceList().size(); i++) {
						DeviceSettingVO vo = mPresner.getSchedule().getDeviceList().get(i);
						//wayId相等的要删除
						if (vo.getWayId().equals(itemVo.getValue())) {
							mPresner.getSchedule().getDeviceList().remove(i);
							//删除后不用再查找下去了。
							break;
						}
					}

				} else {
					isSelected.put(position, true);
					ScheduleDataItemAdapter.setIsSelected(isSelected);

					// Both branches append the snapshot entry at this row's position to the end of
					// the live list. For example, re-checking row 2 after unchecking it puts that
					// setting last in the schedule list.
					if (mPresner.getSchedule().getDeviceList().size() == 0) {
						DeviceSettingVO vo = deviceSettingVOs.get(position);
						mPresner.getSchedule().getDeviceList().add(vo);

					} else {
						mPresner.getSchedule().getDeviceList().add(deviceSettingVOs.get(position));
					}
				}
				// Lets the presenter rebuild the view from the changed schedule list.
				mPresner.filterDataBindView();
			}
		});
		//设置选中状态
		deleteBtn.setChecked(getIsSelected().get(position));
		return layout_hprize;
	}
	
	/**
	 * 显示计划弹框
	 * @param parent
	 */
	public void showActionView(View parent, final CommonChooseItemVo itemVo, final int position){
		// Builds a modal popup for one device. Controls are seeded from its setting, listeners
		// keep them consistent and record choices in the instance fields, and only the OK button
		// writes those choices back.
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//填充浮动布局
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.company_schedule_dev_action,null);
		// The final true makes the popup focusable, so it takes input while it is shown.
		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//设置popupwindow外边是否可点击
		popupWindow.setOutsideTouchable(true);
		//动画效果
		popupWindow.setAnimationStyle(R.style.home_menu_popupAnimation);
		layout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		//根据点击的设备查找设置
		final DeviceSettingVO deviceSettingVO = findDeviceSetting(itemVo.getValue());
		// Attribute strings have the form "speed,temp". For example, "2,24" gives wind speed 2 and
		// temperature 24. Both strings need at least one comma for index 1 to exist.
		start_wind_speed = deviceSettingVO.getActionAttribute().split(",")[0];//风丝
		start_temp = deviceSettingVO.getActionAttribute().split(",")[1];//温度
		end_wind_speed = deviceSettingVO.getEndActionAttribute().split(",")[0];//风丝
		end_temp = deviceSettingVO.getEndActionAttribute().split(",")[1];//温度
		//开始动作
		final CheckBox chkStartOn = (CheckBox) layout.findViewById(R.id.company_schedule_start_action_on);
		final CheckBox chkStartOff = (CheckBox) layout.findViewById(R.id.company_schedule_start_action_off);
		//结束动作
		final CheckBox chkEndOn = (CheckBox) layout.findViewById(R.id.company_schedule_end_action_on);
		final CheckBox chkEndOff = (CheckBox) layout.findViewById(R.id.company_schedule_end_action_off);
		//开始动作风丝
		final  RadioGroup radio_group=(RadioGroup)layout.findViewById(R.id.start_radio_group);
		final  RadioButton start_current_wind_speed_btn=(RadioButton)layout.findViewById(R.id.start_current_wind_speed_btn);
		final  RadioButton start_light_air_btn=(RadioButton)layout.findViewById(R.id.start_light_air_btn);
		final  RadioButton start_light_breeze_btn=(RadioButton)layout.findViewById(R.id.start_light_breeze_btn);
		final  RadioButton start_gentle_breeze_btn=(RadioButton)layout.findViewById(R.id.start_gentle_breeze_btn);
		final  RadioButton start_auto_btn=(RadioButton)layout.findViewById(R.id.start_auto_btn);
		final  RadioButton start_current_temp_btn =(RadioButton)layout.findViewById(R.id.start_current_temp_btn);
		final  RadioButton start_custom_temp_btn=(RadioButton)layout.findViewById(R.id.start_custom_temp_btn);
		final  SeekBar start_temp_seek_bar=(SeekBar)layout.findViewById(R.id.start_temp_seek_bar);
		final  TextView start_temp_text=(TextView)layout.findViewById(R.id.start_temp_text);
		final LinearLayout startLay  =(LinearLayout)layout.findViewById(R.id.start_lay);
		//结束动作风丝
		final  RadioGroup end_radio_group=(RadioGroup)layout.findViewById(R.id.end_radio_group);
		final  RadioButton end_current_wind_speed_btn=(RadioButton)layout.findViewById(R.id.end_current_wind_speed_btn);
		final  RadioButton end_light_air_btn=(RadioButton)layout.findViewById(R.id.end_light_air_btn);
		final  RadioButton end_light_breeze_btn=(RadioButton)layout.findViewById(R.id.end_light_breeze_btn);
		final  RadioButton end_gentle_breeze_btn=(RadioButton)layout.findViewById(R.id.end_gentle_breeze_btn);
		final  RadioButton end_auto_btn=(RadioButton)layout.findViewById(R.id.end_auto_btn);
		final  RadioButton end_current_temp_btn =(RadioButton)layout.findViewById(R.id.end_current_temp_btn);
		final  RadioButton end_custom_temp_btn=(RadioButton)layout.findViewById(R.id.end_custom_temp_btn);
		final  SeekBar end_temp_seek_bar=(SeekBar)layout.findViewById(R.id.end_temp_seek_bar);
		final  TextView end_temp_text=(TextView)layout.findViewById(R.id.end_temp_text);
		final LinearLayout endLay  =(LinearLayout)layout.findViewById(R.id.end_lay);

		// Start and end each map onto an on/off checkbox pair. A type other than OPEN or CLOSE,
		// such as null, leaves both boxes of that pair unchecked.
		if(ActionType.OPEN.equals(deviceSettingVO.getActionType())){
			chkStartOn.setChecked(true);
		}
		if(ActionType.CLOSE.equals(deviceSettingVO.getActionType())){
			chkStartOff.setChecked(true);
		}
		if(ActionType.OPEN.equals(deviceSettingVO.getEndActionType())){
			chkEndOn.setChecked(true);
		}
		if(ActionType.CLOSE.equals(deviceSettingVO.getEndActionType())){
			chkEndOff.setChecked(true);
		}
		//判断，如果是风机,就显示
		if(deviceSettingVO.getSceneCenterAirSetting().getFanOrValvePermission()==1){
			startLay.setVisibility(chkStartOff.isChecked() ? View.GONE : View.VISIBLE);
			endLay.setVisibility(chkEndOff.isChecked() ? View.GONE : View.VISIBLE);
			// "-1" must be tested before "1", because "-1" also ends with "1". A code that matches
			// none of the suffixes leaves no speed button checked.
			if(start_wind_speed.endsWith("-1")){
				start_current_wind_speed_btn.setChecked(true);
			}else if(start_wind_speed.endsWith("1")){
				start_light_air_btn.setChecked(true);
			}else if(start_wind_speed.endsWith("2")){
				start_light_breeze_btn.setChecked(true);
			}else if(start_wind_speed.endsWith("3")){
				start_gentle_breeze_btn.setChecked(true);
			}else if(start_wind_speed.endsWith("0")){
				start_auto_btn.setChecked(true);
			}
			if(end_wind_speed.endsWith("-1")){
				end_current_wind_speed_btn.setChecked(true);
			}else if(end_wind_speed.endsWith("1")){
				end_light_air_btn.setChecked(true);
			}else if(end_wind_speed.endsWith("2")){
				end_light_breeze_btn.setChecked(true);
			}else if(end_wind_speed.endsWith("3")){
				end_gentle_breeze_btn.setChecked(true);
			}else if(end_wind_speed.endsWith("0")){
				end_auto_btn.setChecked(true);
			}
			// A custom temperature maps to seek bar progress equal to the temperature minus 16.
			// For example, "24" gives progress 8 and the text "24度". The value must parse as an
			// integer.
			if(start_temp.endsWith("-1")){
				start_current_temp_btn.setChecked(true);
				start_custom_temp_btn.setChecked(false);
				start_temp_seek_bar.setEnabled(false);
			}else{
				start_current_temp_btn.setChecked(false);
				start_custom_temp_btn.setChecked(true);
				start_temp_seek_bar.setEnabled(true);
				start_temp_text.setText(Integer.parseInt(start_temp)+"度");
				start_temp_seek_bar.setProgress(Integer.parseInt(start_temp)-16);
			}
			if(end_temp.endsWith("-1")){
				end_current_temp_btn.setChecked(true);
				end_custom_temp_btn.setChecked(false);
				end_temp_seek_bar.setEnabled(false);
			}else{
				end_current_temp_btn.setChecked(false);
				end_custom_temp_btn.setChecked(true);
				end_temp_seek_bar.setEnabled(true);
				end_temp_text.setText(Integer.parseInt(end_temp)+"度");
				end_temp_seek_bar.setProgress(Integer.parseInt(end_temp)-16);
			}
		}
		//左右滑动，触发事件
		end_temp_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser) {
				//只有选中自定义，拖动才生效。
				if(end_custom_temp_btn.isChecked()){
					int j=i+16;
					end_temp_text.setText(j+"度");
					end_temp=String.valueOf(j);//温度
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		start_temp_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser) {
				//只有选中自定义，拖动才生效。
				if(start_custom_temp_btn.isChecked()){
					int j=i+16;
					start_temp_text.setText(j+"度");
					start_temp=String.valueOf(j);//温度
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		//自定义->默认当前温度
		end_current_temp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				end_temp_seek_bar.setEnabled(false);
				end_temp_seek_bar.setProgress(0);
				end_temp_text.setText("");
				end_custom_temp_btn.setChecked(false);
				end_temp="-1";
			}
		});
		//默认当前温度->自定义
		end_custom_temp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				end_temp_seek_bar.setEnabled(true);
				end_current_temp_btn.setChecked(false);
			}
		});
		//自定义->默认当前温度
		start_current_temp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start_temp_seek_bar.setEnabled(false);
				start_temp_seek_bar.setProgress(0);
				start_temp_text.setText("");
				start_custom_temp_btn.setChecked(false);
				start_temp="-1";
			}
		});
		//默认当前温度->自定义
		start_custom_temp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start_temp_seek_bar.setEnabled(true);
				start_current_temp_btn.setChecked(false);
			}
		});
		//结束动作风丝单选按钮值变化,相应事件
		end_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.end_current_wind_speed_btn:
						end_wind_speed="-1";//风丝
						break;
					case R.id.end_light_air_btn:
						end_wind_speed="1";//风丝
						break;
					case R.id.end_light_breeze_btn:
						end_wind_speed="2";//风丝
						break;
					case R.id.end_gentle_breeze_btn:
						end_wind_speed="3";//风丝
						break;
					case R.id.end_auto_btn:
						end_wind_speed="0";//风丝
						break;
					default:
						break;
				}
			}
		});
		//开始动作风丝单选按钮值变化,相应事件
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.start_current_wind_speed_btn:
						start_wind_speed="-1";//风丝
						break;
					case R.id.start_light_air_btn:
						start_wind_speed="1";//风丝
						break;
					case R.id.start_light_breeze_btn:
						start_wind_speed="2";//风丝
						break;
					case R.id.start_gentle_breeze_btn:
						start_wind_speed="3";//风丝
						break;
					case R.id.start_auto_btn:
						start_wind_speed="0";//风丝
						break;
					default:
						break;
				}
			}
		});
		
		//设置选项互斥
		chkStartOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(chkStartOn.isChecked()){
					chkStartOff.setChecked(false);
				}
				if(!chkStartOn.isChecked() && !chkStartOff.isChecked()){
					chkStartOn.setChecked(true);
				}
			}
		});
		chkStartOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(chkStartOff.isChecked()){
					chkStartOn.setChecked(false);
				}
				if(!chkStartOn.isChecked() && !chkStartOff.isChecked()){
					chkStartOn.setChecked(true);
				}
			}
		});

		// Also fires when the "on" click handler calls setChecked on the off box, so the start
		// layout follows every change. It only acts for permission 1.
		chkStartOff.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			//状态改变时被回调
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){

				if(deviceSettingVO.getSceneCenterAirSetting().getFanOrValvePermission()==1){
					/**
					 * 为true时,操作
					 * 点击选中的时候
					 * 点击没选中的时候

					 */
					if(isChecked){
						startLay.setVisibility(View.GONE);
					}else{
						startLay.setVisibility(View.VISIBLE);
					}

				}
			}

		});


		// The end boxes only clear each other, so both may end up unchecked. The OK handler saves
		// that state as a null end action.
		chkEndOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(chkEndOn.isChecked()){
					chkEndOff.setChecked(false);
				}
			}
		});
		chkEndOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(chkEndOff.isChecked()){
					chkEndOn.setChecked(false);
				}
			}
		});

		chkEndOff.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				if(deviceSettingVO.getSceneCenterAirSetting().getFanOrValvePermission()==1){
					/**
					 * 为true时,操作
					 * 点击选中的时候
					 * 点击没选中的时候
					 */
					if(isChecked){
						endLay.setVisibility(View.GONE);
					}else{
						endLay.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		//save and close
		layout.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//绑定动作数据
				//只是当前任务动作
				popupWindow.dismiss();
				if(chkStartOn.isChecked()){
					deviceSettingVO.setActionType(ActionType.OPEN);
				}
				if(chkStartOff.isChecked()){
					deviceSettingVO.setActionType(ActionType.CLOSE);
				}
				if(chkEndOn.isChecked()){
					deviceSettingVO.setEndActionType(ActionType.OPEN);
				}
				if(chkEndOff.isChecked()){
					deviceSettingVO.setEndActionType(ActionType.CLOSE);
				}
				if(!chkEndOn.isChecked() && !chkEndOff.isChecked()){
					deviceSettingVO.setEndActionType(null);
				}
				if(deviceSettingVO.getSceneCenterAirSetting().getFanOrValvePermission()==1){
					deviceSettingVO.setActionAttribute(start_wind_speed+","+start_temp);
					deviceSettingVO.setEndActionAttribute(end_wind_speed+","+end_temp);
				}
				
				// Row text is the start action as 开 or 关, followed by "|开" or "|关" when an end
				// action is set. For example, start OPEN with end CLOSE gives "开|关".
				CommonChooseItemVo vo = viewDatas.get(position);
				vo.setExtendField(deviceSettingVO.getActionType().equals(ActionType.OPEN) ? "开" : "关");
				if(ActionType.OPEN.equals(deviceSettingVO.getEndActionType())){
					vo.setExtendField(vo.getExtendField() + "|开");
				}
				if(ActionType.CLOSE.equals(deviceSettingVO.getEndActionType())){
					vo.setExtendField(vo.getExtendField() + "|关");
				}
				
				//应用到所有动作
				CheckBox chkAllAction = (CheckBox) layout.findViewById(R.id.apply_all_checkbox);
				// Copies the edited types, and for permission 1 the attributes, to every device in
				// the live schedule list. That list is the local variable, not the snapshot field
				// of the same name, so devices removed through the row checkbox keep their own
				// settings.
				if(chkAllAction.isChecked()){
					List<DeviceSettingVO> deviceSettingVOs = mPresner.getSchedule().getDeviceList();
					for(int i=0; i<deviceSettingVOs.size(); i++){
						deviceSettingVOs.get(i).setActionType(deviceSettingVO.getActionType());
						deviceSettingVOs.get(i).setEndActionType(deviceSettingVO.getEndActionType());
						if(deviceSettingVO.getSceneCenterAirSetting().getFanOrValvePermission()==1){
							deviceSettingVOs.get(i).setActionAttribute(deviceSettingVO.getActionAttribute());
							deviceSettingVOs.get(i).setEndActionAttribute(deviceSettingVO.getEndActionAttribute());
						}
						// The row of schedule device i is found in viewDatas by wayId.
						for(CommonChooseItemVo otherVo : viewDatas){
							if(!deviceSettingVOs.get(i).getWayId().equals(otherVo.getValue())){
								continue;
							}
							otherVo.setExtendField(deviceSettingVOs.get(i).getActionType().equals(ActionType.OPEN) ? "开" : "关");
							if(ActionType.OPEN.equals(deviceSettingVOs.get(i).getEndActionType())){
								otherVo.setExtendField(otherVo.getExtendField() + "|开");
							}
							if(ActionType.CLOSE.equals(deviceSettingVOs.get(i).getEndActionType())){
								otherVo.setExtendField(otherVo.getExtendField() + "|关");
							}
						}
					}
				}
				// Refreshes the view so the changed row text appears.
				mPresner.filterDataBindView();
			}
		});
		
		// Shows the popup centred in the window that holds the tapped view.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * Linear search of the snapshot by wayId. Returns the first match, or null when no entry
	 * matches.
	 */
	private DeviceSettingVO findDeviceSetting(String wayId){
		for (DeviceSettingVO vo : deviceSettingVOs) {
			if(vo.getWayId().equals(wayId)){
				return vo;
			}
		}
		return null;
	}
}
