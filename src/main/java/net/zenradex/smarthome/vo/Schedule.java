/*
 * Serializable description of a timer or plan: when it runs, how it repeats, whether it is on,
 * which scenes and device settings it triggers, and exceptional-day rules. The defaults describe a
 * one-shot timer that is switched on and starts at the moment the object is built.
 * calculateActionEndTime adds the hour#minute offset stored in endActionTimeStr to time to give an
 * absolute end time.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Schedule implements Serializable {
    /**
     * A fresh random UUID per instance; setId replaces it.
     */
    private String id = UUID.randomUUID().toString();// id
    /**
     * Defaults to 3 on each new instance; no method in this class reads it.
     */
    private int version=3;//此定时（schedule）版本号
    // 此定时是计划还是定时
    private ScheduleOrTimerType type = ScheduleOrTimerType.TIMER;
    // 此定时名称
    private String name = "";
    //所属标签id
    private String tag = "2";
    // 此定时运行的时间
    private Long time = (new Date()).getTime();
    // 此定时终止本次行动的时间
    private String endActionTimeStr = "";
    // 1970年以来的毫秒数
    private Long endTime = (new Date()).getTime();
    // 此定时的重复周期
    private int[] repeats = {};
    // 此定时的重复周期的单位
    private RepeatType repeatType = RepeatType.ONCE;
    // 此定时的开关状态
    private ScheduleStatus status = ScheduleStatus.ON;
    // 此定时执行的场景id list
    private List<String> sceneIdList = new ArrayList<>();
    /**
     * Kept as a separate string list beside sceneIdList; nothing here ties the two sizes together.
     */
    private List<String> sceneTimes = new ArrayList<>();
    private List<ExceptionalDayRule> exceptionalDays = new ArrayList<>();  // 例外日期
    // 此定时作用的设备
    private List<DeviceSettingVO> deviceList = new ArrayList<>();
    /**
     * Empty string by default, not null.
     */
    private String serverId = "";// /* 单次情景的情景id */
    // 房间id
    private String room = "";


    public ScheduleOrTimerType getType() {
        return type;
    }

    public void setType(ScheduleOrTimerType type) {
        this.type = type;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public List<String> getSceneIdList() {
        return sceneIdList;
    }

    public void setSceneIdList(List<String> sceneIdList) {
        this.sceneIdList = sceneIdList;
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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int[] getRepeats() {
        return repeats;
    }

    public void setRepeats(int[] repeats) {
        this.repeats = repeats;
    }

    public RepeatType getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(RepeatType repeatType) {
        this.repeatType = repeatType;
    }

    public ScheduleStatus getStatus() {
        return status;
    }

    public void setStatus(ScheduleStatus status) {
        this.status = status;
    }

    public List<DeviceSettingVO> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceSettingVO> deviceList) {
        this.deviceList = deviceList;
    }

    public String getEndActionTimeStr() {
        return endActionTimeStr;
    }

    public void setEndActionTimeStr(String endActionTimeStr) {
        this.endActionTimeStr = endActionTimeStr;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 第一个为小时的累加,第二个为分钟的累加
     */
    public long calculateActionEndTime() {
        // Reads endActionTimeStr as "hours#minutes" and adds it to time. With time T and "1#30"
        // the result is T plus 5,400,000 ms, which is 90 minutes. An empty string, or one without
        // '#', returns 0.
        if (getEndActionTimeStr().equals("")) {
            return 0L;
        }
        if (getEndActionTimeStr().indexOf("#") == -1) {
            return 0L;// 默认的空值
        }
        String[] actionTime = getEndActionTimeStr().split("#");
        // "1#30#5" splits into three parts, and "1#" into one because split drops trailing empty
        // strings, so both return 0 here.
        if (actionTime.length != 2) {
            return 0L;
        }
        // A non-numeric part such as "a#5" throws NumberFormatException, which is not caught;
        // negative numbers such as "-1#0" parse and move the end earlier.
        int hour = Integer.parseInt(actionTime[0]);
        int minute = Integer.parseInt(actionTime[1]);
        Calendar calendar = Calendar.getInstance();
        // Starts from time, so a null time throws NullPointerException on unboxing;
        // Calendar.getInstance uses the default time zone.
        calendar.setTime(new Date(getTime()));
        // Calendar.add carries overflow into larger fields, so "0#90" gives the same result as
        // "1#30".
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        calendar.add(Calendar.MINUTE, minute);
        return calendar.getTime().getTime();
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public List<String> getSceneTimes() {
        return sceneTimes;
    }

    public void setSceneTimes(List<String> sceneTimes) {
        this.sceneTimes = sceneTimes;
    }

    public List<ExceptionalDayRule> getExceptionalDays() {
        return exceptionalDays;
    }

    public void setExceptionalDays(List<ExceptionalDayRule> exceptionalDays) {
        this.exceptionalDays = exceptionalDays;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
