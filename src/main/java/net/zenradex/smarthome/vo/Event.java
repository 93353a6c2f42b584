/*
 * Models an automation event: a named rule with an active time window, an on/off flag, a list of
 * conditions, linked global parameters, scenes with per-scene delays and users to notify. Each
 * instance starts with a random UUID id, a window from "00:00" to "23:59", the on state, and
 * lastExecuteTime set to its creation time in milliseconds. Collections are created up front and
 * returned live by their getters. The email, SMS, not-received-alarm and condition-device members
 * are deprecated but are still stored and serialized.
 */
package net.zenradex.smarthome.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Event implements Serializable {
	private static final long serialVersionUID = 6553743869037993727L;

	private String id = UUID.randomUUID().toString();
	private String name = "";
	/**
	 * Starts at 0 and is only stored here.
	 */
	private int endDeviceFlashId = 0;

	// 开始时间
	private String startTime = "00:00";
	// 结束时间
	private String endTime = "23:59";

	/**
	 * Only 1 counts as on in isOn; any other value, such as 2, counts as off.
	 */
	private int onOff = 1; // 0 =Off ; 1-ON
	
	/**
	 * Set from the current time in milliseconds when the object is built; the setter also accepts
	 * null.
	 */
	private Long lastExecuteTime = new Date().getTime();	//执行时间

	private ArrayList<EventCondition> eventConditions = new ArrayList<EventCondition>();

	private Map<String, Integer> associatingGlobalParameters = new HashMap<String, Integer>();

	// 执行间隔
	private String timeInterval = "00#00";

	// 准备执行的延时时间
	private int delay = 0;

	/**
	 * The accessors are named isAsso and setAsso; the value defaults to false.
	 */
	private boolean isAsso;
	
	// 收不到事件的报警时间
	@Deprecated
	private int notReceivedAlarmTime = 0;
	
	// 发送email地址
	@Deprecated
	private String email;
	// 发送email内容
	@Deprecated
	private String emailMessage;
	// 发送短信电话号码
	@Deprecated
	private String mobile;
	// 发送短信内容
	@Deprecated
	private String mobileMessage;

	/**
	 * sceneIdList and sceneDelay are separate collections; nothing here keeps them in step.
	 */
	private List<String> sceneIdList = new ArrayList<String>();
	private Map<String, String> sceneDelay = new HashMap<String, String>();

	// 接受报警消息的用户id
	private List<String> userIdList = new ArrayList<String>();
	
	private String room = "";

	public boolean isAsso() {
		return isAsso;
	}

	public void setAsso(boolean isAsso) {
		this.isAsso = isAsso;
	}
	
	@Deprecated
	public int getNotReceivedAlarmTime() {
		return notReceivedAlarmTime;
	}
	@Deprecated
	public void setNotReceivedAlarmTime(int notReceivedAlarmTime) {
		this.notReceivedAlarmTime = notReceivedAlarmTime;
	}

	public Long getLastExecuteTime() {
		return lastExecuteTime;
	}

	public void setLastExecuteTime(Long lastExecuteTime) {
		this.lastExecuteTime = lastExecuteTime;
	}

	public List<String> getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(List<String> userIdList) {
		this.userIdList = userIdList;
	}

	public List<String> getSceneIdList() {
		return sceneIdList;
	}

	public void setSceneIdList(List<String> sceneIdList) {
		this.sceneIdList = sceneIdList;
	}

	public String getEmailMessage() {
		return emailMessage;
	}

	public void setEmailMessage(String emailMessage) {
		this.emailMessage = emailMessage;
	}

	public String getMobileMessage() {
		return mobileMessage;
	}

	public void setMobileMessage(String mobileMessage) {
		this.mobileMessage = mobileMessage;
	}

	public String getMobile() {
		// A null mobile becomes "" and is stored; getEmail does the same. The message getters have
		// no such default and can return null.
		if (mobile == null) {
			mobile = "";
		}
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		if (email == null) {
			email = "";
		}
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Deprecated
	public void setConditionDevice(Device conditionDevice) {
		// This setter comes before its field's declaration, which Java allows.
		this.conditionDevice = conditionDevice;
	}

	@Deprecated
	private Device conditionDevice;

	@Deprecated
	public Device getConditionDevice() {
		return conditionDevice;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}

	public int getOnOff() {
		return onOff;
	}

	public boolean isOn() {
		return onOff == 1;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}

	public ArrayList<EventCondition> getEventConditions() {
		return eventConditions;
	}

	public void setEventConditions(ArrayList<EventCondition> eventConditions) {
		this.eventConditions = eventConditions;
	}

	public String getTimeInterval() {
		// TextUtils.isEmpty is true for both null and "", so this getter never returns either. For
		// example, a null field read after deserialization comes back as "00#00".
		if (TextUtils.isEmpty(timeInterval)) {
			timeInterval = "00#00";
		}
		return timeInterval;
	}

	public void setTimeInterval(String timeInterval) {
		// Applies the same rule on write, so setTimeInterval("") stores "00#00".
		if (timeInterval == null || TextUtils.isEmpty(timeInterval)) {
			timeInterval = "00#00";
		}
		this.timeInterval = timeInterval;
	}

	public Map<String, Integer> getAssociatingGlobalParameters() {
		return associatingGlobalParameters;
	}

	public void setAssociatingGlobalParameters(
			Map<String, Integer> associatingGlobalParameters) {
		this.associatingGlobalParameters = associatingGlobalParameters;
	}

	public Map<String, String> getSceneDelay() {
		return sceneDelay;
	}

	public void setSceneDelay(Map<String, String> sceneDelay) {
		this.sceneDelay = sceneDelay;
	}

	public int getEndDeviceFlashId() {
		return endDeviceFlashId;
	}

	public void setEndDeviceFlashId(int endDeviceFlashId) {
		this.endDeviceFlashId = endDeviceFlashId;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

}
