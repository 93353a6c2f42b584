/*
 * Stand-in for JPush's Android SDK (cn.jpush.android.api.JPushInterface), which no registry here serves: the push
 * service counts the screens in front to tell when the app is used. Only the calls the app makes.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static int resumed;

    /** A screen of the app came to the front. */
    public static void onResume(Context context) {
        resumed++;
    }

    /** A screen of the app left the front. */
    public static void onPause(Context context) {
        resumed = Math.max(0, resumed - 1);
    }
}
