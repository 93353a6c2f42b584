/*
 * Describes one keypad binding: which keypad and key trigger which device way or scene, with a
 * status code, a delay and display names. Items are matched against each other by compare, which
 * Keypad uses to replace an existing binding.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.Date;

public class KeypadItem implements Serializable{

	private static final long serialVersionUID = -4095802977008491986L;

	private String mac = "";
	private String shortAdd = "";
	private String deviceId = "";
	private String wayId = "";
	/**
	 * Starts at "00"; the SUCCESS constant below holds "01", a value a caller can compare status
	 * with.
	 */
	private String status = "00";
	private String keypadMac = "";
	private String key = "";
	/**
	 * Set to the construction time, so each item carries when it was created unless setCreateDate
	 * overwrites it.
	 */
	private Date createDate = new Date();
	private String sceneId = "";
	/**
	 * Defaults to 500; the setter accepts any int, including zero or negative values.
	 */
	private int sleep = 500;
    private String deviceName;
    private String wayName;
    private String sceneName = "";
	private String keypadName;
	private String extension = "";
	public static final String SUCCESS = "01";
	
	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	
	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getWayId() {
		return wayId;
	}

	public void setWayId(String wayId) {
		this.wayId = wayId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getShortAdd() {
		return shortAdd;
	}

	public void setShortAdd(String shortAdd) {
		this.shortAdd = shortAdd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getKeypadMac() {
		return keypadMac;
	}

	public void setKeypadMac(String keypadMac) {
		this.keypadMac = keypadMac;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public int getSleep() {
		return sleep;
	}
	
	/**
	 * Two items count as the same binding when keypadMac, deviceId, key and wayId are all equal.
	 * mac, shortAdd, sceneId, status and sleep are ignored, so an item with a new scene on the
	 * same key replaces the old one. Each check runs only if the earlier ones matched, and the
	 * fields of first are dereferenced, so they must not be null; the "" defaults meet that.
	 */
	public static boolean compare(KeypadItem first, KeypadItem item){
		
		boolean result = true;
		result = first.getKeypadMac().equals(item.getKeypadMac());

		if(result)
			result = first.getDeviceId().equals(item.getDeviceId());
		if(result)
			result = first.getKey().equals(item.getKey());
		if(result)
			result = first.getWayId().equals(item.getWayId());
		return result;
	}

    public String getWayName() {
        return wayName;
    }

    public void setWayName(String wayName) {
        this.wayName = wayName;
    }

	public String getKeypadName() {
		return keypadName;
	}

	public void setKeypadName(String keypadName) {
		this.keypadName = keypadName;
	}
}
