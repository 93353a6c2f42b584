/*
 * One sensor reading: device and way ids, function type, value and time, each stored as a string
 * that defaults to empty.
 */
package net.zenradex.smarthome.vo;

/**
 * 传感器采集数据
 */
public class SensorDataVo {
	private String deviceId = "";
	private String deviceWayId = ""; 
	private String functionType = "";
	private String sensorValue = "";
	private String dateTime = "";
	 
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceWayId() {
		return deviceWayId;
	}
	public void setDeviceWayId(String deviceWayId) {
		this.deviceWayId = deviceWayId;
	}
	public String getFunctionType() {
		return functionType;
	}
	public void setFunctionType(String functionType) {
		this.functionType = functionType;
	}
	public String getSensorValue() {
		// Turns a null value into "0" and stores it, so after setSensorValue(null) every later
		// read returns "0"; an empty string is returned unchanged.
		if(sensorValue==null){
			this.sensorValue="0";
		} 
		return sensorValue;
	}
	public void setSensorValue(String sensorValue) {
		this.sensorValue = sensorValue;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	
}
