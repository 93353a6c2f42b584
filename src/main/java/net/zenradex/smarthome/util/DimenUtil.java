package net.zenradex.smarthome.util;

import android.content.res.Resources;

import net.zenradex.smarthome.bean.MyApp;

/**
 * Dimension conversion tool
 *
 */
public class DimenUtil {
    /**
     * Resolved once when the class loads, so MyApp must already exist before first use.
     */
    private static final Resources mResource = MyApp.getInstance().getResources();

    public static int sp2px(float spValue) {
        float scaledDensity = mResource.getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest: 9sp at scale 1.5 gives 13.5 + 0.5 =
        // 14.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static int px2sp(int pxValue) {
        float scaledDensity = mResource.getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }

    /**
     *
     * @param dpValue
     * @return DP to PX
     */
    public static int dip2px(double dpValue) {
        final float scale = mResource.getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    /**
     *
     * @param dpValue
     * @return  DP to PX, does not need rounded
     */

    public static double dip2pxF(double dpValue) {
        final float scale = mResource.getDisplayMetrics().density;
        // No rounding: 10dp at density 1.5 returns 15.0.
        return (dpValue * scale);
    }

    /**
     *
     * @param pxValue
     * @return PX to DP
     */
    public static int px2dip(int pxValue) {
        float scale = mResource.getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
