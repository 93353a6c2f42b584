/*
 * Drives the custom holiday screens end to end on Robolectric, using the tap, open and wait
 * helpers of other screen tests and the gateway stub of AppTestBase. The single test adds a
 * holiday through AddCustomHolidayActivity and checks the JSON the gateway stored. It then reaches
 * the same holiday list from a new plan's repeat screen, where the holiday is a choice to tick.
 * Last, it deletes the holiday from the list. Each step waits for the newly started activity, and
 * the settings screen opened first is the launch point for all three parts.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static net.zenradex.smarthome.activity.ScheduleListActivityTest.backTo;
import static net.zenradex.smarthome.activity.ScheduleListActivityTest.open;
import static net.zenradex.smarthome.activity.ScheduleListActivityTest.openSettings;
import static net.zenradex.smarthome.activity.ScheduledTaskActivityTest.rows;
import static net.zenradex.smarthome.activity.ScheduledTaskActivityTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomHolidayActivityTest extends AppTestBase {

    /**
     * A holiday needs a name and a day; saved, it is listed, a plan's repeat screen offers it as a day off, and a
     * swipe deletes it.
     */
    @Test
    public void addedHolidayIsOfferedToPlansThenDeleted() {
        SettingActivity settings = openSettings();
        CustomHolidayActivity holidays = open(settings, R.id.custom_vacation, CustomHolidayActivity.class);
        // With nothing entered, saving is refused twice before it works: first for the empty name,
        // then for the name without a date. Each refusal is seen only as the latest toast.
        tap(holidays.findViewById(R.id.lvSave));
        AddCustomHolidayActivity add = waitForScreen(holidays, AddCustomHolidayActivity.class);
        tap(add.findViewById(R.id.right_btn));
        assertEquals(add.getString(R.string.name_is_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_holiday_name)).setText("Founders day");
        tap(add.findViewById(R.id.right_btn));
        assertEquals(add.getString(R.string.repeat_choose_date), ShadowToast.getTextOfLatestToast());
        // The yearly option is chosen before the date, and it is what makes the stored repeatType
        // read YEAR.
        tap(add.findViewById(R.id.rb_holiday_year));
        tap(add.findViewById(R.id.tv_add_holiday_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so the 6 passed below is July. The date list
        // counts from one, hence the expected "-7-4" line.
        LocalDate day = LocalDate.of(LocalDate.now().getYear(), 7, 4);
        picker.updateDate(day.getYear(), 6, 4);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(day.getYear() + "-7-4\n", visibleTexts(add.findViewById(R.id.lv_holiday_dates)));
        tap(add.findViewById(R.id.right_btn));
        // The add screen finishes once the save is done, so its finishing flag must be set before
        // the gateway's JSON is read.
        waitUntil("saved", add::isFinishing);
        // Each date is stored as whole minutes since the epoch at local midnight. For example,
        // 1970-01-02 in a UTC zone is 86400 s, and 86400 / 60 gives 1440.
        long minutes = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() / 60;
        // Entry 0 is read because this holiday is the only one stored.
        JsonObject saved = JsonParser.parseString(gateway.getHolidaysJson()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Founders day YEAR [" + minutes + "]",
                saved.get("name").getAsString() + " " + saved.get("repeatType").getAsString() + " " + saved.get("repeats"));
        // backTo closes the add screen into the list, which must then hold exactly one row headed
        // by the name and the yearly label.
        RecyclerView list = backTo(add, holidays).findViewById(R.id.recycler_view);
        waitUntil("the holiday listed", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(rows(list).get(0)).startsWith("Founders day\n年重复\n"));

        // The second part starts again from the same settings screen, this time through the
        // scheduled task list.
        tap(settings.findViewById(R.id.scheduled_task));
        ScheduledTaskActivity tasks = waitForScreen(settings, ScheduledTaskActivity.class);
        tap(tasks.findViewById(R.id.lvAdd));
        ScheduledTaskEditActivity edit = waitForScreen(tasks, ScheduledTaskEditActivity.class);
        // Waiting for the repetition label's first value keeps the next tap from running before
        // the edit form has loaded.
        waitUntil("the form", () -> text(edit.getWindow().getDecorView(), R.id.lv_name_repetition).equals("永不"));
        tap(edit.findViewById(R.id.layout_repetition));
        NewScheduleRepeatsActivity repeats = waitForScreen(edit, NewScheduleRepeatsActivity.class);
        tap(repeats.findViewById(R.id.tv_add_holiday));
        // Opened from the repeat screen, the holiday list works as a picker: tapping a row marks
        // it Selected instead of opening it.
        CustomHolidayActivity offered = waitForScreen(repeats, CustomHolidayActivity.class);
        RecyclerView choices = offered.findViewById(R.id.recycler_view);
        waitUntil("the holiday offered", () -> choices.getAdapter().getItemCount() == 1);
        tapText(choices, "Founders day");
        assertTrue(visibleTexts(rows(choices).get(0)).startsWith("Founders day\nSelected\n"));
        // In this mode the top button, which added a holiday before, must read as save, and
        // tapping it hands the choice back to the repeat screen.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save), ((android.widget.TextView) offered.findViewById(R.id.lvSave)).getText().toString());
        tap(offered.findViewById(R.id.lvSave));
        backTo(offered, repeats);
        // a one-off plan skips the day without the "not run" mark
        assertEquals("Founders day\n", visibleTexts(rows(repeats.findViewById(R.id.rv_holidays)).get(0)));

        // Opened from settings again, the list is back in its managing mode. The row's text action
        // deletes the holiday, and the wait checks both the adapter and the gateway's now empty
        // array.
        CustomHolidayActivity again = open(settings, R.id.custom_vacation, CustomHolidayActivity.class);
        RecyclerView rows = again.findViewById(R.id.recycler_view);
        waitUntil("the holiday listed", () -> rows.getAdapter().getItemCount() == 1);
        tapText(rows(rows).get(0), "删除");
        waitUntil("the holiday deleted", () -> rows.getAdapter().getItemCount() == 0 && gateway.getHolidaysJson().equals("[]"));
    }
}
