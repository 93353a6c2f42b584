/*
 * Stand-in for mCalendarView's OnDateClickListener (not served by any registry here).
 */
package sun.bob.mcalendarview.listeners;

import android.view.View;

import sun.bob.mcalendarview.vo.DateData;

public interface OnDateClickListener {

    /**
     * @param view the calendar view that was tapped
     * @param date the tapped day
     */
    void onDateClick(View view, DateData date);
}
