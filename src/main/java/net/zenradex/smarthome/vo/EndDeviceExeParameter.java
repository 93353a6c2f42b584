/*
 * Serializable holder for one end-device execution parameter: device MAC, way number, device type,
 * available time, operator, an under-or-exceed flag and a value. It has no logic or validation.
 * Fields start at an empty MAC, way 0, under-or-exceed 1 and value "0".
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

public class EndDeviceExeParameter implements Serializable {
    private String deviceMac = "";
    private int wayNum = 0;
    /**
     * Starts at -1, unlike the other int fields, which start at 0 or 1.
     */
    private int deviceType = -1;
    private int availableTime = 0;
    private int operators = 0;
    private int underOrExceed = 1;
    /**
     * The value is kept as text; nothing here parses or checks it.
     */
    private String paraValue = "0";
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public int getWayNum() {
		return wayNum;
	}
	public void setWayNum(int wayNum) {
		this.wayNum = wayNum;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public int getAvailableTime() {
		return availableTime;
	}
	public void setAvailableTime(int availableTime) {
		this.availableTime = availableTime;
	}
	public int getOperators() {
		return operators;
	}
	public void setOperators(int operators) {
		this.operators = operators;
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

}
