/*
 * Holds one condition of an event: a device, a group index, a list of per-way parameters, a global
 * parameter string and a condition type that defaults to 1. findEventConditionParameter looks up a
 * parameter by way id with a linear scan.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventCondition implements Serializable {
	private Device device;
	private int groupIndex;
	/**
	 * Created up front and returned live by getParameters, so callers add parameters to this list
	 * directly.
	 */
	private List<EventConditionParameter> parameters = new ArrayList<EventConditionParameter>();
	private String globalParameter = "";
	private int conditionType = 1;
	@Deprecated
	private int notReceivedAlarmTime = 0;
	public Device getDevice() {
		return device;
	}
	public void setDevice(Device device) {
		this.device = device;
	}
	public int getGroupIndex() {
		return groupIndex;
	}
	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}
	public List<EventConditionParameter> getParameters() {
		return parameters;
	}
	public void setParameters(List<EventConditionParameter> parameters) {
		this.parameters = parameters;
	}
	public int getNotReceivedAlarmTime() {
		return notReceivedAlarmTime;
	}
	public void setNotReceivedAlarmTime(int notReceivedAlarmTime) {
		this.notReceivedAlarmTime = notReceivedAlarmTime;
	}
	/**
	 * Returns the first parameter whose way id equals the argument, or null. A null argument
	 * returns null, but a parameter whose getWayId is null throws NullPointerException, because
	 * that value is the receiver of equals.
	 */
	public EventConditionParameter findEventConditionParameter(String wayId) {
		for(EventConditionParameter para : parameters){
			if(para.getWayId().equals(wayId)){
				return para;
			}
		}
		return null;
	}
	public String getGlobalParameter() {
		return globalParameter;
	}
	public void setGlobalParameter(String globalParameter) {
		this.globalParameter = globalParameter;
	}
	public int getConditionType() {
		return conditionType;
	}
	public void setConditionType(int conditionType) {
		this.conditionType = conditionType;
	}
	
	
}
