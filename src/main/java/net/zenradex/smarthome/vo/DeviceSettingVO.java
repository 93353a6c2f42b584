/*
 * Holds one device step of a setting as a serializable value object: the target device and way, an
 * action and an optional end action with their attribute strings, delay and repeat count, and
 * light, color, air and music sub-settings. Most fields start with non-null defaults, so a bare
 * instance already describes an OPEN action with no delay that runs once. The getters for delay
 * and brightness fill in a default on first read and store it. toString prints the raw fields, so
 * brightness shows null until getBrightness has been called.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DeviceSettingVO implements Serializable{

	private static final long serialVersionUID = 1845018441594125305L;
	
	/**
	 * deviceId and wayId stay null unless they are set or passed to the four-argument constructor.
	 */
	private String deviceId;
	private String deviceName = "";
	private String deviceTag = "";
	private String serverId = "";
	
	/**
	 * A null may be stored through setDelay; getDelay turns it back into 0.
	 */
	private Integer delay = 0;
	private String ir485Delay = "";
	
	private Integer repeatCount = 1;
	
	private String wayId;
	private String wayName = "";
	
	private ActionType actionType = ActionType.OPEN;
	/**
	 * Null means no end action, unlike actionType, which starts as OPEN.
	 */
	private ActionType endActionType = null;
	
	/**
	 * Both attribute strings are comma-separated and start as "-1,-1"; nothing here parses them.
	 */
	private String actionAttribute = "-1,-1";
	private String endActionAttribute = "-1,-1";
	
	/**
	 * getExtraData returns this same map, so a caller's puts change this object directly.
	 */
	private Map<String, String> extraData = new HashMap<String, String>();
	
	/**
	 * Has no initializer and stays null until it is set or read through getBrightness, which
	 * stores 100.
	 */
	private Integer brightness;
	
	private Integer colorTemp = 0;
	
	private String rgb = "-1,-1,-1";
	
	/**
	 * The nested setting objects are created eagerly, but their setters accept any value,
	 * including null.
	 */
	private SceneCenterAirSetting sceneCenterAirSetting = new SceneCenterAirSetting();
	
	private BgMusicSetting bgMusicSetting = new BgMusicSetting();
	
	public DeviceSettingVO(){
		
	}
	
	/**
	 * The int delay is autoboxed; repeatCount, names and attributes keep their field defaults.
	 */
	public DeviceSettingVO(String deviceId, String wayId, int delay, ActionType actionType) {
		this.deviceId = deviceId;
		this.wayId = wayId;
		this.delay = delay;
		this.actionType = actionType;
	}
	
	public Map<String, String> getExtraData() {
		return extraData;
	}

	public void setExtraData(Map<String, String> extraData) {
		this.extraData = extraData;
	}

	public Integer getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}

	public Integer getBrightness() {
		// A null brightness becomes 100 and is written back, so a later toString shows 100 instead
		// of null.
		if(brightness == null){
			brightness = 100;
		}
		return brightness;
	}

	public void setBrightness(Integer brightness) {
		this.brightness = brightness;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getDelay() {
		// Same lazy default as brightness: null becomes 0 and is stored.
		if(delay == null){
			delay = 0;
		}
		return delay;
	}

	public void setDelay(Integer delay) {
		this.delay = delay;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public String getWayId() {
		return wayId;
	}

	public void setWayId(String wayId) {
		this.wayId = wayId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public SceneCenterAirSetting getSceneCenterAirSetting() {
		return sceneCenterAirSetting;
	}

	public void setSceneCenterAirSetting(
			SceneCenterAirSetting sceneCenterAirSetting) {
		this.sceneCenterAirSetting = sceneCenterAirSetting;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getWayName() {
		return wayName;
	}

	public void setWayName(String wayName) {
		this.wayName = wayName;
	}

	public String getDeviceTag() {
		return deviceTag;
	}

	public void setDeviceTag(String deviceTag) {
		this.deviceTag = deviceTag;
	}

	public ActionType getEndActionType() {
		return endActionType;
	}

	public void setEndActionType(ActionType endActionType) {
		this.endActionType = endActionType;
	}

	public String getIr485Delay() {
		return ir485Delay;
	}

	public void setIr485Delay(String ir485Delay) {
		this.ir485Delay = ir485Delay;
	}

	public BgMusicSetting getBgMusicSetting() {
		return bgMusicSetting;
	}

	public void setBgMusicSetting(BgMusicSetting bgMusicSetting) {
		this.bgMusicSetting = bgMusicSetting;
	}

	@Override
	public String toString() {
		// actionAttribute, endActionAttribute, extraData, colorTemp, rgb and bgMusicSetting are
		// not printed.
		return "DeviceSettingVO{deviceId='" + deviceId + "', deviceName='"
				+ deviceName + "', deviceTag='" + deviceTag + "', serverId='"
				+ serverId + "', delay=" + delay + ", ir485Delay='" + ir485Delay
				+ "', repeatCount=" + repeatCount + ", wayId='" + wayId
				+ "', wayName='" + wayName + "', actionType="
				+ actionType + ", endActionType=" + endActionType
				+ ", brightness=" + brightness
				+ ", sceneCenterAirSetting="
				+ sceneCenterAirSetting + "}";
	}

	public String getRgb() {
		return rgb;
	}

	public void setRgb(String rgb) {
		this.rgb = rgb;
	}

	public String getActionAttribute() {
		return actionAttribute;
	}

	public void setActionAttribute(String actionAttribute) {
		this.actionAttribute = actionAttribute;
	}

	public String getEndActionAttribute() {
		return endActionAttribute;
	}

	public void setEndActionAttribute(String endActionAttribute) {
		this.endActionAttribute = endActionAttribute;
	}

	public Integer getColorTemp() {
		return colorTemp;
	}

	public void setColorTemp(Integer colorTemp) {
		this.colorTemp = colorTemp;
	}
}
