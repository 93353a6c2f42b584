package net.zenradex.smarthome.vo;

/**
 * 定时器的类型
 */
public  enum ScheduleOrTimerType {
    /**
     * A new Schedule starts as TIMER.
     */
    SCHEDULE,//计划
    TIMER //定时
}
