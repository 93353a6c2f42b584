/*
 * Stand-in for mCalendarView's MarkedDates (not served by any registry here): the days a
 * MCalendarView marks.
 */
package sun.bob.mcalendarview;

import android.view.View;

import java.util.ArrayList;

import sun.bob.mcalendarview.vo.DateData;

public class MarkedDates {

    private final ArrayList<DateData> data = new ArrayList<>();
    private final View owner;

    MarkedDates(View owner) {
        this.owner = owner;
    }

    /**
     * The marked days; changes to this list show after removeAdd or the next markDate.
     */
    public ArrayList<DateData> getAll() {
        return data;
    }

    /**
     * Redraws the calendar after marks were removed from or added to getAll().
     */
    public void removeAdd() {
        owner.invalidate();
    }

    boolean check(int year, int month, int day) {
        for (DateData date : data) {
            if (date.getYear() == year && date.getMonth() == month && date.getDay() == day) {
                return true;
            }
        }
        return false;
    }
}
