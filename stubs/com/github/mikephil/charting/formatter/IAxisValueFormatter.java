/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (not served by any registry here).
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    /**
     * The label drawn for the given axis value.
     */
    String getFormattedValue(float value, AxisBase axis);
}
