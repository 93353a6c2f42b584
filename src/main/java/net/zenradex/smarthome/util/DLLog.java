package net.zenradex.smarthome.util;

import android.util.Log;

/**
 * Error log lines, written to logcat.
 */
public class DLLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
