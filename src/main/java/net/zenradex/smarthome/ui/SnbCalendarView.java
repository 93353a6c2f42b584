/*
 * Adds nothing to MCalendarView: both constructors pass straight to it, so all layout, drawing and
 * touch handling come from that library class.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;

import sun.bob.mcalendarview.MCalendarView;

/**
 * Month calendar of the company schedule screen.
 */
public class SnbCalendarView extends MCalendarView {

    public SnbCalendarView(Context context) {
        super(context);
    }

    public SnbCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
