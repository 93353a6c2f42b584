package net.zenradex.smarthome.vo;

public  enum  ScheduleStatus {
    /**
     * A new Schedule starts ON.
     */
    ON,//开
    OFF//关
}
