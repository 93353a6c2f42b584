/*
 * Stand-in for MPAndroidChart's Description (not served by any registry here): the chart's
 * description label; this app only switches it off.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
