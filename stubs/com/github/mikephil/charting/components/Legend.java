/*
 * Stand-in for MPAndroidChart's Legend (not served by any registry here): the legend settings
 * this app sets; it switches the legend off.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        LINE
    }

    private LegendForm mShape = LegendForm.LINE;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }
}
