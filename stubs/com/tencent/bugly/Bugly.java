/*
 * Plain stand-in for Tencent Bugly, the crash-report service (the served AAR fails the JVM verifier
 * under Robolectric). It records that it was started and reports nothing anywhere.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
    }
}
