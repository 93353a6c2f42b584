/*
 * Backs a list of calendar schedule rows, each a CommonChooseItemVo whose value is a schedule id
 * and whose extend field is a server id, resolved through a map from server id to schedules.
 * getView builds each row from the matching Schedule, opens the edit screen on click, offers
 * deletion on long press and saves an on/off status when the toggle changes. Delete and save go
 * through NetManager, and their callbacks close the host activity's progress dialog. viewDatas is
 * the shown subset of srcDatas: filterData rebuilds it, and a confirmed delete removes the row
 * from both lists.
 */
package net.zenradex.smarthome.activity.company.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.company.domain.ScheduleBundleForm;
import net.zenradex.smarthome.activity.company.schedule.CompanyScheduleEditActivity;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.AppUtils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.CommonChooseItemVo;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.Schedule;
import net.zenradex.smarthome.vo.ScheduleStatus;
import net.zenradex.smarthome.vo.ServerInfo;

public class CalendarItemAdapter extends BaseAdapter {
	/**
	 * Rows currently shown. It starts as a copy of srcDatas and is rebuilt by filterData.
	 */
	private List<CommonChooseItemVo> viewDatas = new ArrayList<CommonChooseItemVo>();  
	/**
	 * Holds the very list object the caller passed in, so rows removed after a delete also leave
	 * the caller's list.
	 */
	private List<CommonChooseItemVo> srcDatas = new ArrayList<CommonChooseItemVo>();  
	private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
	/**
	 * Schedules grouped by server id and searched by findSchedule. It may be null, in which case
	 * every lookup falls back to an empty Schedule.
	 */
	private Map<String, List<Schedule>> map;

	private Context mContext;

	public CalendarItemAdapter(Context context, List<CommonChooseItemVo> datas, 
				Map<String, List<Schedule>> map) {  
		srcDatas = datas;
		viewDatas.addAll(srcDatas);
		this.mContext = context;
		this.map = map;
	}

	@Override  
	public int getCount() {
		return viewDatas.size();
	}

	@Override  
	public CommonChooseItemVo getItem(int position) {  
		return viewDatas.get(position);
	}

	@Override  
	public long getItemId(int position) {  
		return position;  
	}

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		// A new row view is inflated on every call and convertView is not reused, so each row's
		// listeners and toggle start fresh.
		View calendarItemView = LayoutInflater.from(mContext).inflate(R.layout.calendar_list_item, parent, false);
		TextView labelView = (TextView) calendarItemView.findViewById(R.id.calendar_item_label);
		final CommonChooseItemVo item = viewDatas.get(position);
		// The row's extend field serves as the server id and its value as the schedule id.
		// findSchedule returns an empty Schedule rather than null when nothing matches.
		final Schedule schedule = findSchedule(item.getExtendField(), item.getValue());
		calendarItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(schedule != null) {
					Intent intent = new Intent(mContext, CompanyScheduleEditActivity.class);
					Bundle b = new Bundle();
					covertDeviceData(schedule);
					ScheduleBundleForm scheduleForm = new ScheduleBundleForm();
					scheduleForm.setSchedule(schedule);
					// The form's choose-item map is keyed by schedule id and holds the item the
					// form builds for this schedule.
					scheduleForm.getScheduleChooseItemMap().put(schedule.getId(), scheduleForm.buildChooseItem());
					b.putSerializable("scheduleBundleForm", scheduleForm);
					// Server info is added only when the host is CompanyCalendarActivity, which
					// resolves it from the row's server id.
					if(mContext instanceof CompanyCalendarActivity) {
						CompanyCalendarActivity calendarActivity = (CompanyCalendarActivity)mContext;
						b.putSerializable("serverInfo", calendarActivity.
								getServerInfoById(item.getExtendField()));
					}
					intent.putExtras(b);
					mContext.startActivity(intent);
				}
			} 
		});
		calendarItemView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(schedule != null) {
					new AlertDialog.Builder(mContext).setTitle("确认删除当前定时任务？").setPositiveButton
					(mContext.getString(R.string.btn_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									deleteSchedule(schedule);
								} 
							}).setNegativeButton(mContext.getString(R.string.netWork_cancel), null).show();
					// Returning true consumes the long press, so the click listener does not also
					// open the editor. Returning false lets the event pass on.
					return true;
				}
				return false;
			}

		});
		labelView.setText(item.getLabel());
		TextView startDateView = (TextView) calendarItemView.findViewById(R.id.calendar_list_item_start_date);
		startDateView.setText(simpleDateFormat1.format(new Date(schedule.getTime())));
		TextView scheduleTimeView = (TextView) calendarItemView.findViewById(R.id.calendar_list_item_time);
		long endActionTime = schedule.calculateActionEndTime();
		// A positive end time means the schedule has an end action. The row then shows the start
		// and end times plus the duration text.
		if(endActionTime > 0) {
			// The duration string separates hours from minutes with #, so 1#30 becomes 1小时30分.
			String endActionTimeStr = schedule.getEndActionTimeStr().replaceAll("#", "小时");
			endActionTimeStr += "分";
			scheduleTimeView.setText("(" + simpleDateFormat2.format(new Date(schedule.getTime())) 
					+ " - " + simpleDateFormat2.format(new Date(endActionTime))
					+ "[" + endActionTimeStr + "])");
			// The end date view is filled only when an end time is set.
			if(schedule.getEndTime() > 0) {
				TextView endDateView = (TextView) calendarItemView.findViewById(R.id.calendar_list_item_end_date);
				endDateView.setText(simpleDateFormat1.format(new Date(schedule.getEndTime())));
			}
		} else {
			scheduleTimeView.setText(simpleDateFormat2.format(new Date(schedule.getTime())));
		}
		TextView repeatView = (TextView) calendarItemView.findViewById(R.id.calendar_item_repeat_type_label);
		repeatView.setText("重复类型:" + AppUtils.getScheduleRepeatTypeName(schedule.getRepeatType().name()));
		ToggleButton button = ((ToggleButton)calendarItemView.findViewById(R.id.on_off_btn));
		// The checked state is set before the listener is attached, so binding a row does not
		// trigger a save.
		button.setChecked(item.isOpen());
		button.setTag(item);
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The row item is read back from the tag set on the button above, not from the
				// position.
				CommonChooseItemVo icon = (CommonChooseItemVo) buttonView.getTag();
				icon.setOpen(isChecked);
				saveSchedule(icon);
				notifyDataSetChanged();
			} 

		});
		return calendarItemView;
	}
	/**
	 * Builds one row per device of the schedule in a list of its own. srcDatas, the caller's list
	 * of schedule rows that filterData reads, stays as it is.
	 */
	private void covertDeviceData(Schedule schedule) {
		List<CommonChooseItemVo> deviceDatas = new ArrayList<CommonChooseItemVo>();
		Set<String> tags = new HashSet<String>();
		for(DeviceSettingVO devSetting : schedule.getDeviceList()) {
			CommonChooseItemVo item = new CommonChooseItemVo();
			item.setValue(devSetting.getWayId());
			item.setLabel(devSetting.getDeviceName() + "#" + devSetting.getWayName());
			// The extend field starts as 开 or 关 from the start action and gets |开 or |关 appended
			// for an end action, so OPEN ending in CLOSE gives 开|关.
			item.setExtendField(devSetting.getActionType().equals(ActionType.OPEN) ? "开" : "关");
			if(ActionType.OPEN.equals(devSetting.getEndActionType())) {
				item.setExtendField(item.getExtendField() + "|开");
			}
			if(ActionType.CLOSE.equals(devSetting.getEndActionType())) {
				item.setExtendField(item.getExtendField() + "|关");
			}
			// Only the first device seen with a given tag gets extendField2. Later devices sharing
			// that tag leave it unset.
			if(!tags.contains(devSetting.getDeviceTag())) {
				tags.add(devSetting.getDeviceTag());
				item.setExtendField2(devSetting.getDeviceTag());
			}
			deviceDatas.add(item);
		}
	}
	private void deleteSchedule(final Schedule schedule) {
		if(mContext instanceof CompanyCalendarActivity) {
			((CompanyCalendarActivity) mContext).showProgressDialog();
		}
		// A set, so each server receives one delete request even when several devices belong to
		// it.
		final Set<String> serverIds = new HashSet<String>();
		// number of servers that have confirmed this delete
		final int[] count = {0};
		// Devices with an empty server id are skipped.
		for(DeviceSettingVO devSetting : schedule.getDeviceList()) {
			if(!devSetting.getServerId().isEmpty())
				serverIds.add(devSetting.getServerId());
		}
		// Falls back to the schedule's own server id when no device names one, so at least one
		// request is sent.
		if(serverIds.size() == 0) {
			serverIds.add(schedule.getServerId());
		}
		for(String serverId : serverIds) {
			if(mContext instanceof CompanyCalendarActivity) {
				CompanyCalendarActivity calendarActivity = (CompanyCalendarActivity)mContext;
				ServerInfo serverInfo = calendarActivity.getServerInfoById(serverId);
				// Each request deletes the same schedule id on one server, using that server's
				// key.
				NetManager.getInstance().deleteScheduler(serverInfo.getId(), 
						serverInfo.getMd5Key(), new OnNetListener() {
	
							@Override
							public void onSuccess(String resultJson) {
								count[0]++;
								// The rows are removed only once every server in the set has
								// confirmed. With three servers, the third success removes them.
								if(count[0] == serverIds.size()) {
									deleteDataByScheduleId(schedule.getId());
									if(mContext instanceof CompanyCalendarActivity) {
										((CompanyCalendarActivity) mContext).dismissProgressDialog();
									}
								}
							}
	
							@Override
							public void onFailure(int errorId) {
								if(mContext instanceof CompanyCalendarActivity) {
									((CompanyCalendarActivity) mContext).dismissProgressDialog();
								}
								ToastUtils.showToast(mContext, "删除失败");
								count[0] = 0;
							} 
							
						}, schedule.getId());  
			}
		}
	}
	
	private void deleteDataByScheduleId(String scheduleId) {
		// Removes only the first row with the schedule id from each list. The loop breaks right
		// after removing, because advancing a for-each over an ArrayList after a removal throws
		// ConcurrentModificationException.
		for(CommonChooseItemVo item : viewDatas) {
			if(item.getValue().equals(scheduleId)) {
				viewDatas.remove(item);
				break;
			}
		}
		for(CommonChooseItemVo item : srcDatas) {
			if(item.getValue().equals(scheduleId)) {
				srcDatas.remove(item);
				break;
			}
		}
		notifyDataSetChanged();
	}
	private void saveSchedule(final CommonChooseItemVo item) {
		if(mContext instanceof CompanyCalendarActivity) {
			((CompanyCalendarActivity) mContext).showProgressDialog();
		}
		CompanyCalendarActivity calendarActivity = (CompanyCalendarActivity)mContext;
		// The server is looked up from the row's extend field, the same key findSchedule uses.
		final ServerInfo serverInfo = calendarActivity.getServerInfoById(item.getExtendField());
		Schedule schedule = findSchedule(item.getExtendField(), item.getValue());
		if(schedule == null) {
			return;
		}
		// When a match is found, this is the Schedule held in the map, so the new status stays in
		// it as well as going out in the request.
		schedule.setStatus(item.isOpen() ? ScheduleStatus.ON : ScheduleStatus.OFF);
		
		// The schedule is sent as Gson JSON, together with the app context's host and port and the
		// server's key and id.
		NetManager.getInstance().schedulerSave(new OnNetListener() {

			@Override
			public void onSuccess(String resultJson) {
				if(mContext instanceof CompanyCalendarActivity) {
					((CompanyCalendarActivity) mContext).dismissProgressDialog();
				}
				ToastUtils.showToast(mContext, "切换成功");
			}

			@Override
			public void onFailure(int errorId) {
				if(mContext instanceof CompanyCalendarActivity) {
					((CompanyCalendarActivity) mContext).dismissProgressDialog();
				}
				ToastUtils.showToast(mContext, "切换失败");
			} 
			
		}, new Gson().toJson(schedule), SnbAppContext.host, SnbAppContext.port + "", serverInfo.getMd5Key(), serverInfo.getId());  
	}

	/**
	 * Searches only the given server's schedule list. A null map, a missing server entry or no id
	 * match each show a toast and yield a new empty Schedule.
	 */
	private Schedule findSchedule(String serverId, String scheduleId) { 
		if(map != null) {
			if(map.get(serverId) == null) {
				ToastUtils.showToast(mContext, "无法查找到定时任务");
				return new Schedule();
			}
			for(Schedule schedule : map.get(serverId)) {
				if(schedule.getId().equals(scheduleId)) {
					return schedule;
				}
			}
		}
		ToastUtils.showToast(mContext, "无法查找到定时任务");
		return new Schedule();
	}
	
	/**
	 * sch_range is the id of the chosen radio button. An unknown id leaves the shown list empty.
	 */
	public void filterData(int sch_range) {
		viewDatas.clear();
		switch (sch_range) {
		case R.id.radio_all:
			viewDatas.addAll(srcDatas);
			break;
		case R.id.radio_normal:
			for(CommonChooseItemVo item : srcDatas) {
				// Rows are matched on overTime as a string, so a row whose overTime is neither "1"
				// nor "2" appears only under radio_all.
				if("1".equals(item.getOverTime())) {
					viewDatas.add(item);
				}
			}
			break;
		case R.id.radio_not_normal:
			for(CommonChooseItemVo item : srcDatas) {
				if("2".equals(item.getOverTime())) {
					viewDatas.add(item);
				}
			}
			break;
		default:
			break;  
		}
		// Redraws the list from the rebuilt viewDatas. srcDatas itself is never filtered.
		this.notifyDataSetChanged();
	}
}
