/*
 * Holds one Schedule together with a map of choice-item lists keyed by string. It turns the
 * schedule's device settings into CommonChooseItemVo entries, one per device setting, that list
 * the choices already made.
 */
package net.zenradex.smarthome.activity.company.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.CommonChooseItemVo;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.Schedule;

public class ScheduleBundleForm implements Serializable{
	Schedule schedule = new Schedule();
	private Map<String, List<CommonChooseItemVo>> scheduleChooseItemMap = new HashMap<>();

	public Schedule getSchedule() {
		return schedule;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}
	
	public Map<String, List<CommonChooseItemVo>> getScheduleChooseItemMap() {
		return scheduleChooseItemMap;
	}

	public void setScheduleChooseItemMap(Map<String, List<CommonChooseItemVo>> scheduleChooseItemMap) {
		this.scheduleChooseItemMap = scheduleChooseItemMap;
	}

	/**
	 * 初始化 日程已经选定设置项
	 */
	 public List<CommonChooseItemVo> buildChooseItem(){
        // One item per entry of schedule.getDeviceList(), in the same order. The value is the way
        // id and the label is "deviceName#wayName".
        List<CommonChooseItemVo> choosedList = new ArrayList<>();
		 for (DeviceSettingVO vo : schedule.getDeviceList()) {
		 	CommonChooseItemVo chooseItemVo = new CommonChooseItemVo();
			chooseItemVo.setValue(vo.getWayId());
			chooseItemVo.setLabel(vo.getDeviceName()+"#"+vo.getWayName());
			// The text starts as "开" only when the action type equals OPEN; any other value gives
			// "关". An end action of OPEN or CLOSE then appends "|开" or "|关", and any other end
			// action appends nothing. For example, OPEN with an end action of CLOSE gives "开|关".
			chooseItemVo.setExtendField(vo.getActionType().equals(ActionType.OPEN)?"开":"关");
			if (ActionType.OPEN.equals(vo.getEndActionType())) {
				chooseItemVo.setExtendField(chooseItemVo.getExtendField()+"|开");
			}
			if (ActionType.CLOSE.equals(vo.getEndActionType())) {
				chooseItemVo.setExtendField(chooseItemVo.getExtendField()+"|关");
			}
			choosedList.add(chooseItemVo);
		}
		 return choosedList;
	}
}
