/*
 * Serializable security state: whether protection runs around the clock, whether an alarm has
 * fired and its message, the moving-sensor state as a two-character code, who receives alarms, and
 * the report mode, report interval and sync flag. The class only stores these values; no method
 * checks that a code falls within its documented set.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Security implements Serializable {

	/**
	 * Fixed so Java serialization accepts objects written before compatible class changes.
	 */
	private static final long serialVersionUID = -6979981084007677786L;

	/**
	 * 数字量0：代表无人，1：代表有人
	 */
	public static final String MOVING_SENSOR_NOBODY = "00";
	/**
	 * These two strings are the only sensor codes this class defines, and movingSensorStatus
	 * starts as MOVING_SENSOR_NOBODY.
	 */
	public static final String MOVING_SENSOR_SOMEONE = "01";

	// 24小时全防，true为全防 false为非全时
	private boolean fullTimeWork;
	// 是否触发
	private boolean alarm;
	/**
	 * 警报信息
	 */
	private String alarmMessage;
	/**
	 * 数字量，代表一种状态
	 */
	private String movingSensorStatus = MOVING_SENSOR_NOBODY;
	/**
	 * Starts empty; the getter returns this list itself, so additions made through it change the
	 * object.
	 */
	private List<String> alarmUsers = new ArrayList<String>();// 报警接收
	// 报警上传方式 1:WIFI 2:GSM 3:网络
	private int reportMode = 2;
	// 报警上送间隔时间
	private int reportInterval = 60;
	// 数据同步标志 0：未同步 1：已同步
	private int syncFlg = 0;

	public boolean isFullTimeWork() {
		return fullTimeWork;
	}

	public void setFullTimeWork(boolean fullTimeWork) {
		this.fullTimeWork = fullTimeWork;
	}

	public boolean isAlarm() {
		return alarm;
	}

	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}

	public String getAlarmMessage() {
		return alarmMessage;
	}

	public void setAlarmMessage(String alarmMessage) {
		this.alarmMessage = alarmMessage;
	}

	@Override
	public String toString() {
		// Prints only fullTimeWork, alarm and alarmMessage; sensor status, receivers and report
		// settings do not appear in the text.
		return "Security [fullTimeWork=" + fullTimeWork + ", alarm=" + alarm + ", alarmMessage=" + alarmMessage + "]";
	}

	public String getMovingSensorStatus() {
		return movingSensorStatus;
	}

	public void setMovingSensorStatus(String movingSensorStatus) {
		this.movingSensorStatus = movingSensorStatus;
	}

	public List<String> getAlarmUsers() {
		return alarmUsers;
	}

	public void setAlarmUsers(List<String> alarmUsers) {
		this.alarmUsers = alarmUsers;
	}

	public int getReportMode() {
		return reportMode;
	}

	public void setReportMode(int reportMode) {
		this.reportMode = reportMode;
	}

	public int getReportInterval() {
		return reportInterval;
	}

	public void setReportInterval(int reportInterval) {
		this.reportInterval = reportInterval;
	}

	public int getSyncFlg() {
		return syncFlg;
	}

	public void setSyncFlg(int syncFlg) {
		this.syncFlg = syncFlg;
	}

}
