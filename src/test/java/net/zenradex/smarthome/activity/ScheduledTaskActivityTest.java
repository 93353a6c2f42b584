/*
 * Tests the calendar plans under settings: a plan is built through the editor's child screens,
 * saved to the gateway, then shown on the calendar screen reopened from settings. The calendar
 * library's marked days are read from its private schemes field by reflection, and taps on a day
 * are simulated as touch events at the cell's computed position after measuring the view. rows and
 * tapText lay out a recycler view at a fixed size so its rows exist, then click the nearest
 * clickable holder of a text. Expected days are worked out from the current date, so the tests
 * cover whatever month they run in.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static net.zenradex.smarthome.activity.ScheduleListActivityTest.backTo;
import static net.zenradex.smarthome.activity.ScheduleListActivityTest.open;
import static net.zenradex.smarthome.activity.ScheduleListActivityTest.openSettings;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haibin.calendarview.CalendarView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScheduledTaskActivityTest extends AppTestBase {

    /**
     * A plan made on the editor (a name, weekly on today's weekday and the next, the Night scene at 18:30, no end)
     * is saved as a calendar plan; the calendar marks its days of the month, the month's and today's lists show it,
     * a day it does not run on lists nothing; a swipe deletes it.
     */
    @Test
    public void weeklyPlanRunsASceneOnItsDays() throws Exception {
        SettingActivity settings = openSettings();
        ScheduledTaskActivity tasks = open(settings, R.id.scheduled_task, ScheduledTaskActivity.class);
        tap(tasks.findViewById(R.id.lvAdd));
        ScheduledTaskEditActivity edit = waitForScreen(tasks, ScheduledTaskEditActivity.class);
        // The initial label on the repetition line marks the form as loaded.
        waitUntil("the form", () -> text(edit.getWindow().getDecorView(), R.id.lv_name_repetition).equals("永不"));
        tap(edit.findViewById(R.id.layout_name));
        NameActivity name = waitForScreen(edit, NameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("Evening");
        tap(name.findViewById(R.id.right_btn));
        // The name screen closes on its right button, and backTo then gives the editor the name.
        backTo(name, edit);

        // DayOfWeek numbers Monday 1 to Sunday 7, so mod 7 gives Sunday 0 and Saturday 6, the
        // numbering the saved repeats are compared against.
        int weekday = LocalDate.now().getDayOfWeek().getValue() % 7;
        tap(edit.findViewById(R.id.layout_repetition));
        NewScheduleRepeatsActivity repeats = waitForScreen(edit, NewScheduleRepeatsActivity.class);
        tap(repeats.findViewById(R.id.rb_week));
        // Indexed by that same number, so names[weekday] is today's label and index 0 must be
        // Sunday's.
        String[] names = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Laying the list out first creates the row views that tapText searches.
        rows(repeats.findViewById(R.id.rv_week));
        tapText(repeats.findViewById(R.id.rv_week), names[weekday]);
        // The next weekday wraps from Saturday (6) round to Sunday (0).
        tapText(repeats.findViewById(R.id.rv_week), names[(weekday + 1) % 7]);
        tap(repeats.findViewById(R.id.right_btn));
        backTo(repeats, edit);

        tap(edit.findViewById(R.id.layout_end_time));
        // Cancelling the end-time dialog leaves the plan with no end, which is saved as endTime 0.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel));
        tap(edit.findViewById(R.id.add_scene));
        ScheduledAddSceneActivity add = waitForScreen(edit, ScheduledAddSceneActivity.class);
        RecyclerView scenes = add.findViewById(R.id.recycler_view);
        // The three seeded scenes must be loaded before the list is laid out.
        waitUntil("the scenes", () -> scenes.getAdapter().getItemCount() == 3);
        rows(scenes);
        tapText(scenes, "Night");
        // Choosing a scene opens a dialog with a time picker, and its OK sets the time saved as
        // 18:30 in sceneTimes.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TimePicker time = find(picker, TimePicker.class).get(0);
        time.setHour(18);
        time.setMinute(30);
        tapText(picker, "OK");
        tap(add.findViewById(R.id.lvSave));
        backTo(add, edit);
        tap(edit.findViewById(R.id.lvSave));
        waitUntil("saved", edit::isFinishing);
        JsonObject plan = JsonParser.parseString(gateway.getScheduleJson(gateway.getScheduleIds().get(0))).getAsJsonObject();
        assertEquals("Evening SCHEDULE WEEK 0", plan.get("name").getAsString() + " " + plan.get("type").getAsString()
                + " " + plan.get("repeatType").getAsString() + " " + plan.get("endTime").getAsLong());
        // The set sorts the two weekdays because repeats are expected in ascending order: a run on
        // Saturday gives [0,6], not [6,0].
        TreeSet<Integer> weekdays = new TreeSet<>(List.of(weekday, (weekday + 1) % 7));
        // Removing spaces turns the set's [0, 6] into the JSON form [0,6].
        assertEquals(weekdays.toString().replace(" ", ""), plan.get("repeats").toString());
        assertEquals("[\"scene-night\"] [\"18:30\"]", plan.get("sceneIdList") + " " + plan.get("sceneTimes"));

        // the calendar marks its days when it opens again
        tap(tasks.findViewById(R.id.back_btn));
        ScheduledTaskActivity again = open(settings, R.id.scheduled_task, ScheduledTaskActivity.class);
        CalendarView calendar = again.findViewById(R.id.calendarView);
        List<Integer> runDays = new ArrayList<>();
        LocalDate today = LocalDate.now();
        // Only days from today to the month's end are expected to be marked, each chosen by its
        // weekday against the plan's two.
        for (LocalDate d = today; d.getMonth() == today.getMonth(); d = d.plusDays(1)) {
            if (weekdays.contains(d.getDayOfWeek().getValue() % 7)) runDays.add(key(d));
        }
        waitUntil("the marks", () -> marks(calendar).equals(runDays));
        RecyclerView list = again.findViewById(R.id.recycler_view);
        waitUntil("the plan in the month", () -> list.getAdapter().getItemCount() == 1);
        // The today button lists today's plans; the row starts with the name, followed by its
        // weekly repetition label.
        tap(again.findViewById(R.id.today_task));
        waitUntil("the plan today", () -> visibleTexts(rows(list).get(0)).startsWith("Evening\n按周重复"));
        // today+2 falls on neither run weekday; if it leaves the month, today-5 is the same
        // weekday a week earlier and stays inside the month.
        LocalDate off = today.plusDays(2).getMonth() == today.getMonth() ? today.plusDays(2) : today.minusDays(5);
        tapDay(calendar, off.getDayOfMonth());
        waitUntil("no plan that day", () -> list.getAdapter().getItemCount() == 0);
        tapDay(calendar, today.getDayOfMonth());
        waitUntil("the plan again", () -> list.getAdapter().getItemCount() == 1);
        // The delete item sits in the row's swipe menu, and tapText clicks its clickable holder
        // directly.
        tapText(rows(list).get(0), "删除");
        waitUntil("the plan deleted", () -> gateway.getScheduleIds().isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    /**
     * A one-off plan on the month's first and last day: its days are sent as minutes since 1970 at local midnight and
     * it starts on the 1st of their month; the calendar marks both days (the month runs to its last day), the list of
     * a day shows it only on those days.
     */
    @Test
    public void oncePlanOnTheMonthsFirstAndLastDay() {
        SettingActivity settings = openSettings();
        ScheduledTaskActivity tasks = open(settings, R.id.scheduled_task, ScheduledTaskActivity.class);
        tap(tasks.findViewById(R.id.lvAdd));
        ScheduledTaskEditActivity edit = waitForScreen(tasks, ScheduledTaskEditActivity.class);
        waitUntil("the form", () -> text(edit.getWindow().getDecorView(), R.id.lv_name_repetition).equals("永不"));
        tap(edit.findViewById(R.id.layout_repetition));
        NewScheduleRepeatsActivity repeats = waitForScreen(edit, NewScheduleRepeatsActivity.class);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // Taking one month after the 1st and stepping back a day works for months of 28 to 31
        // days.
        LocalDate last = first.plusMonths(1).minusDays(1);
        // The dates are added last first, and the saved repeats keep that order.
        for (LocalDate day : List.of(last, first)) {
            tap(repeats.findViewById(R.id.tv_add_date));
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, hence the minus one.
            picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        }
        tap(repeats.findViewById(R.id.right_btn));
        backTo(repeats, edit);
        // The start shows the 1st of the month whatever order the dates were added in.
        assertEquals(first.getYear() + "-" + first.getMonthValue() + "-1", text(edit.getWindow().getDecorView(), R.id.lv_start_time));
        tap(edit.findViewById(R.id.layout_end_time));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel));
        tap(edit.findViewById(R.id.layout_name));
        NameActivity name = waitForScreen(edit, NameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("Month ends");
        tap(name.findViewById(R.id.right_btn));
        backTo(name, edit);
        tap(edit.findViewById(R.id.lvSave));
        waitUntil("saved", edit::isFinishing);
        JsonObject plan = JsonParser.parseString(gateway.getScheduleJson(gateway.getScheduleIds().get(0))).getAsJsonObject();
        // Each day is sent as minutes since the epoch at local midnight, as worked out by
        // minutes(LocalDate).
        assertEquals("ONCE [" + minutes(last) + "," + minutes(first) + "]", plan.get("repeatType").getAsString() + " " + plan.get("repeats"));

        tap(tasks.findViewById(R.id.back_btn));
        ScheduledTaskActivity again = open(settings, R.id.scheduled_task, ScheduledTaskActivity.class);
        CalendarView calendar = again.findViewById(R.id.calendarView);
        // The marks come back in ascending order, first and then last.
        waitUntil("the marks", () -> marks(calendar).equals(List.of(key(first), key(last))));
        RecyclerView list = again.findViewById(R.id.recycler_view);
        waitUntil("the plan in the month", () -> list.getAdapter().getItemCount() == 1);
        // each day's count differs from the one before, so that each wait sees its own day's answer
        for (int day : new int[] {2, 1, 2, last.getDayOfMonth()}) {
            tapDay(calendar, day);
            // Day 2 lies between the two plan days, so its list is empty, while the 1st and the
            // last day each list the plan.
            int count = day == 2 ? 0 : 1;
            waitUntil("day " + day, () -> list.getAdapter().getItemCount() == count);
        }
    }

    private static long minutes(LocalDate day) {
        // Seconds at local midnight are divided by 60; a zone offset in whole minutes leaves no
        // remainder.
        return day.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond() / 60;
    }

    private static int key(LocalDate day) {
        // Packs a date as yyyymmdd, the form of the calendar's scheme keys: month 3, day 7 adds
        // 307 to year × 10000.
        return day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
    }

    /** The rows a recycler view shows on a 480x800 screen. */
    public static List<View> rows(RecyclerView view) {
        // Measuring and laying out at a fixed 480x800 makes the recycler view create the rows that
        // fit, which are then its children.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) rows.add(view.getChildAt(i));
        return rows;
    }

    /**
     * Searches the view tree depth first, returning the root first if it matches, then each
     * child's matches in order.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Taps the text (a swipe menu's item: its clickable holder). */
    public static void tapText(View root, String label) {
        // Only the first TextView whose text equals the label exactly is used.
        for (TextView view : find(root, TextView.class)) {
            if (!view.getText().toString().equals(label)) continue;
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            tap(target);
            return;
        }
        // The error lists the visible texts to show what the screen held instead.
        throw new AssertionError("no " + label + " in " + visibleTexts(root));
    }

    /** The days (yyyymmdd) the calendar marks. */
    private static List<Integer> marks(CalendarView calendar) {
        try {
            // The marked days live in the library's private schemes field, a SparseArray keyed by
            // yyyymmdd, so reflection reads them and keyAt returns them in ascending order.
            java.lang.reflect.Field field = CalendarView.class.getDeclaredField("schemes");
            field.setAccessible(true);
            SparseArray<?> schemes = (SparseArray<?>) field.get(calendar);
            List<Integer> days = new ArrayList<>();
            for (int i = 0; i < schemes.size(); i++) days.add(schemes.keyAt(i));
            return days;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the day of the shown month on the calendar (drawn 480 wide, 7 rows of 44dp: weekday names, then weeks). */
    private static void tapDay(CalendarView calendar, int day) {
        // The height comes from the layout params, so the measured height is the calendar's
        // declared one.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(calendar.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 480, calendar.getMeasuredHeight());
        LocalDate first = LocalDate.of(calendar.getSelectedCalendar().getYear(), calendar.getSelectedCalendar().getMonth(), 1);
        // Cells count from the first week row's Sunday: with the 1st on a Wednesday (3), day 10 is
        // cell 12.
        int cell = first.getDayOfWeek().getValue() % 7 + day - 1;
        // Cell 12 is in column 5, so x = 480/7 × 5.5 ≈ 377.
        float x = 480 / 7f * (cell % 7 + 0.5f);
        // Cell 12 is week row 12/7 = 1; adding 1.5 skips the weekday-name row and centres the
        // touch, so y = height/7 × 2.5.
        float y = calendar.getMeasuredHeight() / 7f * (cell / 7 + 1.5f);
        // A down followed by an up at the same point is taken as a tap on that day.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the selection's listener run before the list is checked.
        ShadowLooper.idleMainLooper();
    }
}
