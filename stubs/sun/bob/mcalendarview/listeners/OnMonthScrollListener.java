/*
 * Stand-in for mCalendarView's OnMonthScrollListener (not served by any registry here).
 */
package sun.bob.mcalendarview.listeners;

public interface OnMonthScrollListener {

    /** The calendar now shows the given month (1-12). */
    void onMonthChange(int year, int month);

    /**
     * Called while the user drags sideways, with the drag length as a share of the view width:
     * negative towards the next month, positive towards the previous one.
     */
    void onMonthScroll(float positionOffset);
}
