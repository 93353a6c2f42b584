/*
 * Stand-in for mCalendarView's DateData (not served by any registry here): one calendar day, month
 * 1-12.
 */
package sun.bob.mcalendarview.vo;

public class DateData {

    private int year;
    private int month;
    private int day;

    public DateData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    /** Month of the year, 1-12. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
