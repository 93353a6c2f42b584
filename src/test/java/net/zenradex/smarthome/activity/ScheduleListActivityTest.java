/*
 * Tests the timer list under settings and holds navigation helpers that other tests use.
 * openSetting logs in, opens settings and then one item of it; backTo hands a closed screen's
 * result back and pauses and resumes the earlier screen so it refreshes. The test adds a timer on
 * the editor, checks what the gateway stores and what row the list shows, then deletes it from the
 * row's button.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListActivityTest extends AppTestBase {

    /** A timer made on the editor (time, weekdays, a scene) is listed with its days, then deleted. */
    @Test
    public void addedTimerIsListedAndDeleted() {
        ScheduleListActivity list = openSetting(R.id.tvTask, ScheduleListActivity.class);
        list.findViewById(R.id.lvAdd).performClick();
        ScheduleEditActivity edit = waitForScreen(list, ScheduleEditActivity.class);
        // The scene label reads None until a scene is chosen, which also shows the form has been
        // built.
        waitUntil("the form", () -> visibleTexts(edit.findViewById(R.id.tv_scene)).equals("None\n"));
        ((EditText) edit.findViewById(R.id.et_name)).setText("Wake up");
        TimePicker time = edit.findViewById(R.id.time_picker);
        time.setHour(7);
        time.setMinute(30);
        // Week boxes 1 and 5 are saved as repeats [1,5] and listed as Mon and Fri.
        edit.findViewById(R.id.cb_week_1).performClick();
        edit.findViewById(R.id.cb_week_5).performClick();
        edit.findViewById(R.id.layout_scene).performClick();
        AlertDialog scenes = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks the dialog's third item, Night, which is only taken once the positive button
        // confirms it.
        scenes.getListView().performItemClick(null, 2, 2);
        tap(scenes.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Night", visibleTexts(edit.findViewById(R.id.tv_scene)).trim());
        edit.findViewById(R.id.lvSave).performClick();
        waitUntil("saved", edit::isFinishing);
        // The saved timer is the only one, so it is the first id the gateway returns.
        JsonObject saved = JsonParser.parseString(gateway.getScheduleJson(gateway.getScheduleIds().get(0))).getAsJsonObject();
        assertEquals("[1,5]", saved.get("repeats").toString());
        assertEquals("[\"scene-night\"]", saved.get("sceneIdList").toString());

        // The list is resumed after the editor closes so that it fetches the new timer.
        backTo(edit, list);
        ListView rows = list.findViewById(R.id.listView);
        waitUntil("the timer in the list", () -> rows.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, so its texts can be read without laying out
        // the list.
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        // Shows the time, then the name and days joined by commas, then the switch's state.
        assertEquals("07:30\nWake up,Mon,Fri\nON\n", visibleTexts(row.findViewById(R.id.ll_content)));
        // button2 on the row asks for confirmation, and the positive button removes both the row
        // and the gateway's timer.
        row.findViewById(R.id.button2).performClick();
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the timer gone", () -> rows.getAdapter().getCount() == 0 && gateway.getScheduleIds().isEmpty());
    }

    /** Logs in as admin and opens an item of the settings screen (the home menu's settings). */
    public static <T extends Activity> T openSetting(int item, Class<T> screen) {
        return open(openSettings(), item, screen);
    }

    /** Logs in as admin and opens the settings screen from the home menu. */
    public static SettingActivity openSettings() {
        return SettingActivityTest.openSettings(loginAs("admin", "admin123"));
    }

    /**
     * Opens one item of a settings screen that is already open and waits for the screen it starts.
     */
    public static <T extends Activity> T open(SettingActivity settings, int item, Class<T> screen) {
        settings.findViewById(item).performClick();
        return waitForScreen(settings, screen);
    }

    /** The screen closed: the one that started it gets its result (when it asked for one) and comes to the front again. */
    public static <T extends Activity> T backTo(Activity closed, T screen) {
        assertTrue(closed.isFinishing());
        // A result is passed only if the closed screen was started for one or has set one.
        if (closed.getCallingActivity() != null || shadowOf(closed).getResultIntent() != null) {
            shadowOf(screen).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        }
        // Pausing and then resuming the earlier screen runs its onResume, so anything it reloads
        // there is refreshed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        return screen;
    }
}
