package net.zenradex.smarthome.util;

import android.content.Context;

/**
 * dp to px conversion for one context's display density.
 */
public class DensityUtil {

    private final float scale;

    public DensityUtil(Context context) {
        scale = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest pixel: 50dp at density 1.5 gives 75.
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * scale + 0.5f);
    }
}
