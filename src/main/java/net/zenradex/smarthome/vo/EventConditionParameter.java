/*
 * Holds the settings of one event condition on a device way: which device and way, a status, a
 * trigger value with a direction flag, a not-received time and an optional end-device execution
 * parameter. It is a plain serializable bean with getters and setters and no logic of its own.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

public class EventConditionParameter implements Serializable {

	private String wayId;
	private String deviceId;
	/**
	 * Defaults to 0 until set, and the setter accepts any int without a range check.
	 */
	private int notReceivedAlarmTime;
	/**
	 * status starts at DeviceWayStatus.OFF and underOrExceed at 1, so a condition built without
	 * calling any setter still carries defined values.
	 */
	private DeviceWayStatus status = DeviceWayStatus.OFF;
	private int underOrExceed = 1;
	private EndDeviceExeParameter endDeviceExeParameter;
	/**
	 * 触发值
	 */
	private String paraValue = "0";
	public String getWayId() {
		return wayId;
	}
	public void setWayId(String wayId) {
		this.wayId = wayId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public int getNotReceivedAlarmTime() {
		return notReceivedAlarmTime;
	}
	public void setNotReceivedAlarmTime(int notReceivedAlarmTime) {
		this.notReceivedAlarmTime = notReceivedAlarmTime;
	}
	public DeviceWayStatus getStatus() {
		return status;
	}
	public void setStatus(DeviceWayStatus status) {
		this.status = status;
	}
	public int getUnderOrExceed() {
		return underOrExceed;
	}
	public void setUnderOrExceed(int underOrExceed) {
		this.underOrExceed = underOrExceed;
	}
	public String getParaValue() {
		return paraValue;
	}
	public void setParaValue(String paraValue) {
		this.paraValue = paraValue;
	}
	public EndDeviceExeParameter getEndDeviceExeParameter() {
		return endDeviceExeParameter;
	}
	public void setEndDeviceExeParameter(EndDeviceExeParameter endDeviceExeParameter) {
		this.endDeviceExeParameter = endDeviceExeParameter;
	}
}
