/*
 * Holds one keypad binding check: a device way, a keypad key and an optional scene, plus display
 * names, addresses, a status code and a sleep value. Most string fields start empty rather than
 * null. compare matches two items on four identifying fields only.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.Date;

public class BindKeypadCheckItem implements Serializable{
    /**
     * A fixed id keeps earlier serialized items readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -4095802977008491986L;
    /**
     * New items start with status "00", so they only match this value after setStatus changes
     * them.
     */
    public static final String SUCCESS = "01";
    /**
     * The three name fields have no default and stay null until set; compare never reads them.
     */
    private String deviceName;
    private String keypadName;
    private String wayName;
    private String mac="";
    private String shortAdd="";
    private String deviceId="";
    private String wayId="";
    private String status ="00";
    private String keypadMac="";
    private String key = "";
    private String sceneId = "";
    private String sceneName = "";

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

    private String extension= "";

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

    /**
     * Set when the item is constructed, not when it is checked; deserialization restores the
     * stored value instead.
     */
    private Date createDate = new Date();


    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
    /**
     * Defaults to 500; the class only stores it and gives it no unit.
     */
    private int sleep = 500;

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public int getSleep() {
        return sleep;
    }

    /**
     * Checks keypadMac, deviceId, key and wayId in that order and stops at the first mismatch;
     * names, scene, status, extension, date and sleep are ignored. Example: equal MACs and device
     * ids but keys "1" and "2" return false without reading wayId. A null item, or a null compared
     * field on the first item, throws NullPointerException.
     */
    public static boolean compare(BindKeypadCheckItem item, BindKeypadCheckItem checkItem) {
        boolean result = item.getKeypadMac().equals(checkItem.getKeypadMac());
        if(result){
            result = item.getDeviceId().equals(checkItem.getDeviceId());
        }
        if(result){
            result = item.getKey().equals(checkItem.getKey());
        }
        if(result){
            result = item.getWayId().equals(checkItem.getWayId());
        }
        return result;
    }
}
