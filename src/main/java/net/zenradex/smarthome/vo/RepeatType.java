package net.zenradex.smarthome.vo;

/**
 * 定时和计划的重复周期的单位
 */
public enum RepeatType {
    /**
     * Reordering constants changes their ordinal() values; new Schedule defaults to ONCE.
     */
    DAY,//按天
    WEEK,//按周
	MONTH,//按月
	ONCE,//仅一次
	YEAR,//按年
	WR,//工作日
}
