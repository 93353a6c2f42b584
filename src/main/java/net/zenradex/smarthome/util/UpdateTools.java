package net.zenradex.smarthome.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version, as declared in its manifest.
 */
public class UpdateTools {

    /**
     * versionCode, or 0 if the package info cannot be read.
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * versionName, or "" if the package info cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
