/*
 * Decides whether a schedule falls on a given moment, according to its repeat type. ONCE needs an
 * exact match. WEEK matches a set of weekdays or the start's weekday. DAY matches from the start
 * day onward. MONTH matches the same day of month. An endTime of 0 means the repeat has no end.
 * The result is false when scheduleTime is null or the repeat type matches none of the four
 * branches.
 */
package net.zenradex.smarthome.activity.company.calendar;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.zenradex.smarthome.vo.RepeatType;
import net.zenradex.smarthome.vo.ScheduleStatus;

/**
 * 日程管理
 */

public class RangeDayUtil {
    private static final String TAG = RangeDayUtil.class.getName();

    /**
     * 日程管理功能
     *
     * @param checkTime     选择的时间
     * @param scheduleTime  初始时间
     * @param endTime       结束日期
     * @param repeatType    重复情况  一次 一天 一周 一月
     * @param repeats       一周几
     * @param scheduleStatus 是否启动
     */
    public static boolean check(Long checkTime, Long scheduleTime, Long endTime, RepeatType repeatType, int repeats[], ScheduleStatus scheduleStatus) {

        if (scheduleTime == null) return false;

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

        /**
         * checkStartTime 要比较的时间
         * scheduleTime   日程开始时间
         * endTime        重复的结束时间
         */


        //第一步,如果重复次数是一次  则开始时间和选择时间要在同一个天
        if (RepeatType.ONCE.equals(repeatType)) {

            Log.i(TAG, "check: \u4e00\u6b21\u5224\u65ad\u540c\u4e00\u5929");

            // The activity passes both values cut to local midnight, so this exact comparison
            // amounts to a same-day test.
            return scheduleTime.longValue() == checkTime.longValue();
        }


        // An endTime of 0 is replaced with a value just past checkTime, so the later end checks
        // never reject on it. For example, checkTime 1000 gives endTime 1001.
        if (endTime == 0L) {
            endTime = checkTime + 1;
        }


        //第三步判断,如果重复是1周   结束日期已设置, 开始时间不能大于结束日期 />  并且选择的时间在checkStartTime和endTime范围内并在同一天

        if (RepeatType.WEEK.equals(repeatType)) {

            if (endTime != 0L && checkTime > endTime) {
                Log.i(TAG, "checkStartTime > endTime");
                return false;
            }

            if (checkTime < scheduleTime) {
                Log.i(TAG, "checkStartTime < scheduleTime");
                return false;
            }




            // A non-empty repeats array means a weekday set, and only that path checks
            // ScheduleStatus.
            if (repeats.length > 0) {


                Log.i(TAG, "repeats.length");

                return checkWeek2(checkTime, scheduleTime, scheduleStatus, repeats);

            } else {


                // With no weekdays given, the schedule repeats on its start's weekday. A mismatch
                // falls through to the final false, because the later branches test other repeat
                // types.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(scheduleTime));
                int week = calendar.get(Calendar.DAY_OF_WEEK );


                calendar.setTime(new Date(checkTime));
                int checkWeek = calendar.get(Calendar.DAY_OF_WEEK );


                if (week == checkWeek) {
                    Log.i(TAG, "week == checkWeek");
                    return isSameHourAndMinute(checkTime, scheduleTime);
                }

            }
        }


        //判断一天

        if (RepeatType.DAY.equals(repeatType)) {

            Log.i(TAG, "check: day");

            // This rejects only when checkTime is past both endTime and the start.
            if (checkTime > endTime && checkTime > scheduleTime) {

                Log.i(TAG, "checkStartTime > endTime && checkStartTime > scheduleTime");
                return false;
            }


            // Formatting and parsing the start as yyyy/MM/dd gives its local midnight. For
            // example, a start at 08:30 becomes 00:00 of that day, so a midnight checkTime on the
            // start day passes the next test. If parsing fails, dateNoHour stays 0 and the test
            // passes.
            String s = format.format(scheduleTime);
            Long dateNoHour = 0L;
            try {
                dateNoHour = format.parse(s).getTime();
            } catch (ParseException e) {
            }


            if (checkTime < dateNoHour) {

                Log.i(TAG, "checkStartTime < dateNoHour");
                return false;
            }



            Log.i(TAG, "check: week");

            return isSameHourAndMinute(checkTime, scheduleTime);
        }




        //判断一月

        if (RepeatType.MONTH.equals(repeatType)) {

            // The check must fall within the start and the end, both inclusive.
            if (checkTime > endTime || checkTime < scheduleTime) {

                Log.i(TAG, "checkStartTime > endTime");
                return false;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(scheduleTime));
            int scheduleHour = calendar.get(Calendar.HOUR_OF_DAY);
            int scheduleMinute = calendar.get(Calendar.MINUTE);
            int scheduleDay = calendar.get(Calendar.DAY_OF_MONTH);


            calendar.setTime(new Date(checkTime));
            int checkHour = calendar.get(Calendar.HOUR_OF_DAY);
            int checkMinute = calendar.get(Calendar.MINUTE);
            int checkDay = calendar.get(Calendar.DAY_OF_MONTH);

            Log.i(TAG, "check: month");

            // A schedule on day 31 never matches a month that has fewer days.
            if (scheduleHour == checkHour && scheduleMinute == checkMinute && scheduleDay == checkDay) {
                return true;
            }
        }

        return false;
    }

    private static boolean checkWeek2(Long checkTime, Long scheduleTime, ScheduleStatus scheduleStatus, int[] repeats) {

        if (scheduleStatus.equals(ScheduleStatus.OFF)) {
            Log.i(TAG, "scheduleStatus.equals(ScheduleStatus.OFF");
            return false;
        }

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date(checkTime));
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so repeats uses 0 for Sunday. For example,
        // Wednesday (4) becomes 3.
        int checkWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        boolean findWeek = false;
        for (int i : repeats) {
            if (i == checkWeek) {
                findWeek = true;
                break;
            }
        }

        if (findWeek) {
            Log.i(TAG, "findWeek");
            return isSameHourAndMinute(checkTime, scheduleTime);
        }

        Log.i(TAG, "checkWeek2");

        return false;
    }

    /**
     * Compares only the local hour and minute. The day-of-month values are read but not used in
     * the result. With the activity's midnight inputs this returns true.
     */
    private static boolean isSameHourAndMinute(Long checkTime, Long scheduleTime) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date(scheduleTime));
        int scheduleHour = calendar.get(Calendar.HOUR_OF_DAY);
        int scheduleMinute = calendar.get(Calendar.MINUTE);
        int scheduleDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(new Date(checkTime));

        int checkHour = calendar.get(Calendar.HOUR_OF_DAY);

        int checkMinute = calendar.get(Calendar.MINUTE);


        int checkDay = calendar.get(Calendar.DAY_OF_MONTH);

        Log.i(TAG, "isSameHourAndMinute");


        return scheduleHour == checkHour && scheduleMinute == checkMinute;
    }
}
