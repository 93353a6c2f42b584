/*
 * Serializable model of one scene: identity and display fields, the per-device settings it
 * applies, linked keypads, custom event settings, occupied global parameters, extra key/value
 * data, a local script and a schedule time. Collections and the script start non-null and empty,
 * so callers can add to them at once. Getters hand out the live collections and setters replace
 * them by reference. The static findDeviceSettingByDev filters sceneSettingList by device id.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneVo implements Serializable {
    /**
     * Fixed so Java serialization accepts scenes written before compatible changes to the class,
     * since it compares this value on reading.
     */
    private static final long serialVersionUID = 3545932637031013986L;
    protected String id;
    protected String name;
    protected String tag;
    /**
     * A String rather than a boolean, and null on a new scene until setStatus runs.
     */
    protected String status; //场景是否启用，通过直接运行场景的方式
    protected boolean allowManualExecute; //是否允许手动执行

    // 排序
    protected int orderNum;
    /**
     * One scene may hold several DeviceSettingVO entries for the same device;
     * findDeviceSettingByDev collects all of them.
     */
    protected List<DeviceSettingVO> sceneSettingList = new ArrayList<>();
    protected boolean checked = false;
    protected List<RelKeyPadVO> relKeyPads = new ArrayList<>();
    protected long picUploadTime;
    private String picData;
    private List<SceneEventSetting> sceneEventSettings = new ArrayList<>(); //自定义的事件
    /**
     * Keyed by a String with one Integer per entry; starts empty, not null.
     */
    private Map<String,Integer> associatingGlobalParameters=new HashMap<>();  //占用的全局参数
    private Map<String, String> extraData = new HashMap<>(); // 额外的数据
    /**
     * Starts as an empty string rather than null, so its content can be read without a null check.
     */
    private String script=""; //本地脚本
    private String scheduleTime;

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, String> extraData) {
        this.extraData = extraData;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    @Override
    public String toString() {
        // Includes only identity, ordering, settings and keypad fields; picData, script, event
        // settings, global parameters, extraData, status and scheduleTime do not appear in the
        // text.
        return "SenseVo [id=" + id + ", name=" + name + ", tag=" + tag
                + ", picUploadTime=" + picUploadTime + ", allowManualExecute="
                + allowManualExecute + ", orderNum=" + orderNum
                + ", sceneSettingList=" + sceneSettingList + ", checked="
                + checked + ", relKeyPads=" + relKeyPads + "]";
    }

    public SceneVo() {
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

    public List<DeviceSettingVO> getSceneSettingList() {
        return sceneSettingList;
    }

    public void setSceneSettingList(List<DeviceSettingVO> sceneSettingList) {
        this.sceneSettingList = sceneSettingList;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<RelKeyPadVO> getRelKeyPads() {
        return relKeyPads;
    }

    public void setRelKeyPads(List<RelKeyPadVO> relKeyPads) {
        this.relKeyPads = relKeyPads;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getPicUploadTime() {
        return picUploadTime;
    }

    public void setPicUploadTime(long picUploadTime) {
        this.picUploadTime = picUploadTime;
    }

    public boolean isAllowManualExecute() {
        return allowManualExecute;
    }

    public void setAllowManualExecute(boolean allowManualExecute) {
        this.allowManualExecute = allowManualExecute;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getPicData() {
        return picData;
    }

    public void setPicData(String picData) {
        this.picData = picData;
    }

    public List<SceneEventSetting> getSceneEventSettings() {
        return sceneEventSettings;
    }

    public void setSceneEventSettings(List<SceneEventSetting> sceneEventSettings) {
        this.sceneEventSettings = sceneEventSettings;
    }

    public Map<String,Integer> getAssociatingGlobalParameters() {
        return associatingGlobalParameters;
    }

    public void setAssociatingGlobalParameters(Map<String,Integer> associatingGlobalParameters) {
        this.associatingGlobalParameters = associatingGlobalParameters;
    }

    /**
     * 根据设备id 找到 对应的 该场景此设备的设置项
     */
    public static List<DeviceSettingVO> findDeviceSettingByDev(String devId,SceneVo sceneVo) {
        // Returns a new list every time, empty when nothing matches, keeping the order of
        // sceneSettingList and leaving the scene unchanged. For settings of devices A, B, A and
        // devId "A", the result holds the first and third entries. A null sceneVo, or a setting
        // with a null device id, throws NullPointerException.
        List<DeviceSettingVO> result = new ArrayList<>();
        for (DeviceSettingVO settingVO : sceneVo.getSceneSettingList()) {
            if (settingVO.getDeviceId().equals(devId)) {
                result.add(settingVO);
            }
        }
        return result;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
