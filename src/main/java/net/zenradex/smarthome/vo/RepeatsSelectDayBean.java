/*
 * One calendar day chosen in repeat settings, fixed once built.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 定时重复设置中选中的一天(年、月、日)
 */
public class RepeatsSelectDayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int year;
    /**
     * 月, 1 到 12
     */
    private int month;
    private int day;

    /**
     * No validation; month is 1-based, one more than Calendar.MONTH, so January is 1 here and 0
     * there.
     */
    public RepeatsSelectDayBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
