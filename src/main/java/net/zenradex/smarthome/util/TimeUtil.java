package net.zenradex.smarthome.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers for the schedule calendar.
 */
public class TimeUtil {

    /**
     * Number of days in the month; month runs from 1 to 12. For example, (2024, 2) gives 29.
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Milliseconds since the epoch for a local "yyyy-MM-dd HH:mm:ss" time. Single-digit months and
     * days are accepted, and "24:00:00" rolls over to the next day's midnight. Text that cannot
     * be parsed gives 0.
     */
    public static long getTimeRub(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return format.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
