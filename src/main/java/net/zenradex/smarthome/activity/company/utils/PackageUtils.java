package net.zenradex.smarthome.activity.company.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Which of the app's screens is in front.
 */
public class PackageUtils {

    /**
     * Full class name of the activity on top of the app's front task, or "" when there is none.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }
}
