/*
 * Stand-in for MPAndroidChart's YAxis (not served by any registry here): the y axis settings this
 * app sets, read by LineChart when it draws.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public enum AxisDependency {
        LEFT
    }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean mDrawZeroLine = false;
    private float mMinWidth = 0f;

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    /** Draws an extra line at y = 0. */
    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    /** The least width, in dp, kept for the axis labels; 0 unless set. */
    public float getMinWidth() {
        return mMinWidth;
    }
}
