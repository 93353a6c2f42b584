/*
 * Central air-conditioning settings for one scene: mode string, temperature, fan speed value and
 * mode, air direction and its change mode, the fan's on/off state, and two fields for independent
 * exhaust control. Every setter stores its value without checks, so the ranges in the field
 * comments are kept only by the code that fills this bean.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

public class SceneCenterAirSetting implements Serializable {
	// 风机，风速
	private int airDirection;// 风向
	private int airDirectionMode;// 风向变化
	private String airMode;// 模式 制冷 制热 通风
	private int temperature;// 温度值
	private int airValue;// 风速值
	private int airValueMode;// 风速模式
	/**
	 * Holds a DeviceWayStatus object rather than a flag, and is null on a new instance until
	 * setValveOnOff runs.
	 */
	private DeviceWayStatus valveOnOff;// 风机是否开就，(通风的时候需要)

	private int independentControlValve;// 是否独立控制排风，值为 1 时，表示独立控制排风
	/**
	 * Starts at 0, meaning neither permission, on every new instance; values outside 0 to 2 are
	 * accepted by the setter as they are.
	 */
	private int fanOrValvePermission = 0;// 独立控制排风权限 0,都没有 1，有风机权限，2，有调风权限

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public String getAirMode() {
		return airMode;
	}

	public void setAirMode(String airMode) {
		this.airMode = airMode;
	}

	public int getAirValue() {
		return airValue;
	}

	public void setAirValue(int airValue) {
		this.airValue = airValue;
	}

	public int getAirValueMode() {
		return airValueMode;
	}

	public void setAirValueMode(int airValueMode) {
		this.airValueMode = airValueMode;
	}

	public int getAirDirectionMode() {
		return airDirectionMode;
	}

	public void setAirDirectionMode(int airDirectionMode) {
		this.airDirectionMode = airDirectionMode;
	}

	public int getAirDirection() {
		return airDirection;
	}

	public void setAirDirection(int airDirection) {
		this.airDirection = airDirection;
	}

	public DeviceWayStatus getValveOnOff() {
		return valveOnOff;
	}

	public void setValveOnOff(DeviceWayStatus valveOnOff) {
		this.valveOnOff = valveOnOff;
	}

	public int getIndependentControlValve() {
		return independentControlValve;
	}

	public void setIndependentControlValve(int independentControlValve) {
		this.independentControlValve = independentControlValve;
	}

	public int getFanOrValvePermission() {
		return fanOrValvePermission;
	}

	public void setFanOrValvePermission(int fanOrValvePermission) {
		this.fanOrValvePermission = fanOrValvePermission;
	}

}
