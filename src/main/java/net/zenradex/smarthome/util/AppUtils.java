/*
 * Holds process-wide helpers backed by a Context stored through init. They check whether the app's
 * own process is ranked as background, compute a time-of-day slot index, and look up display names
 * for schedule repeat types. isBackgroundRun returns false until init has been called.
 */
package net.zenradex.smarthome.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {

    static Context context;

    public static void init(Context context) {
        AppUtils.context = context;
    }

    /**
     * Scans the running processes for one named after this app's package. Returns true only if
     * that process's importance is IMPORTANCE_BACKGROUND; any other importance stops the scan and
     * returns false, and so does finding no match.
     */
    public static boolean isBackgroundRun() {

        if (context == null) return false;

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo>  appProcessList= activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {

            if(appProcess.processName.equals(context.getPackageName())) {
                if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.d("SNB", "background:" + appProcess.processName);
                }else{
                    Log.d("SNB", "front:" + appProcess.processName);
                    break;
                }


                if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                }
            }
        }
        return false;
    }



    public static int datePoint() {

        // Formatting today as "yyyy-MM-dd" and parsing it back gives local midnight in
        // milliseconds.
        SimpleDateFormat  formatter = new SimpleDateFormat ("yyyy-MM-dd");

        Date curDate =  new Date();//获取当前时间
        long today = 0;
        try {
            String   str = formatter.format(curDate);
            Date temp = formatter.parse(str);
            today = temp.getTime();
        } catch (ParseException e) {
        }

        Date   date   =   new   Date();
        // Dividing the elapsed milliseconds by 60*1000 gives minutes since midnight, and dividing
        // by 15 gives the quarter-hour slot. Example: 09:40 is 580 minutes, which is slot 38, so a
        // day spans slots 0 to 95.
        long   seconds   =   (date.getTime()   -   today)/(60   *   1000);

        return (int)(seconds/15);

    }

    private static Map<String, String> repeatTypeName = new HashMap<String, String>();;

    /**
     * The map is filled on the first call, and an unknown type returns null.
     */
    public static String getScheduleRepeatTypeName(String repeatType) {
        if(repeatTypeName.size()==0) {
            repeatTypeName.put("DAY","每天");
            repeatTypeName.put("MONTH","每月");
            repeatTypeName.put("ONCE","执行一次");
            repeatTypeName.put("WEEK", "按周");
        }
        return repeatTypeName.get(repeatType);
    }

}
