/*
 * Drives the event screens through Robolectric against the gateway field from the base class,
 * checking both what the screens show and the event JSON the gateway stores. Each test opens the
 * event list from the settings, walks forward with waitForScreen and back with backTo, and waits
 * with waitUntil wherever data comes from the gateway. The seeded gateway holds one event,
 * event-night-door, so a newly saved event is the second id and the list has two rows until it is
 * deleted. pickTime answers the time dialogs, and event() re-reads the seeded event's stored JSON.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.ScheduleListActivityTest.backTo;
import static net.zenradex.smarthome.activity.ScheduleListActivityTest.openSetting;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.socket.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest extends AppTestBase {

    /**
     * Besides the gateway's event, an event made on the editor (a name, active 22:00 - 06:00, the door lock opened by fingerprint 3, the Away
     * scene) is saved as made, listed, opened again with its condition, and deleted.
     */
    @Test
    public void eventWithLockConditionIsSavedListedAndDeleted() {
        EventActivity events = openSetting(R.id.tvEvent, EventActivity.class);
        tap(events.findViewById(R.id.lvAdd));
        EventAddActivity add = waitForScreen(events, EventAddActivity.class);
        ListView scenes = add.findViewById(R.id.lv_scene);
        // Three scene rows are expected before typing; row 1 is tapped later and comes back in the
        // saved event as scene-away.
        waitUntil("the scenes", () -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 3);
        ((EditText) add.findViewById(R.id.et_name)).setText("Lock at night");
        // The time row opens two pickers in turn; the first confirmed time is the start and the
        // second the end, giving the range 22:00 - 06:00 checked next, which crosses midnight.
        tap(add.findViewById(R.id.layout_time));
        pickTime(22, 0);
        pickTime(6, 0);
        assertEquals("22:00 - 06:00", visibleTexts(add.findViewById(R.id.tv_time)).trim());
        tap(add.findViewById(R.id.text_add_device));
        EventDevicesActivity devices = waitForScreen(add, EventDevicesActivity.class);
        ListView list = devices.findViewById(R.id.listView);
        waitUntil("the alarm devices", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // a header, the lock, the siren
        // Position 1 is the lock because position 0 is the header; performItemClick takes that row
        // view with position 1 and id 1.
        assertEquals("Front door lock", visibleTexts(list.getAdapter().getView(1, null, list).findViewById(R.id.txt_event_devices)).trim());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Picking the lock opens its fingerprint condition screen, where the fingerprint choice
        // and the number 3 are set.
        EventFingerPrintConditionActivity finger = waitForScreen(devices, EventFingerPrintConditionActivity.class);
        tap(finger.findViewById(R.id.radio_finger));
        ((EditText) finger.findViewById(R.id.et_finger_value)).setText("3");
        tap(finger.findViewById(R.id.lv_ok));
        // Going back through the device list to the editor makes the editor show the chosen lock
        // as its condition text.
        backTo(finger, devices);
        backTo(devices, add);
        assertEquals("Front door lock", visibleTexts(add.findViewById(R.id.text_content)).trim());
        View away = scenes.getAdapter().getView(1, null, scenes);
        tap(away.findViewById(R.id.chk_scene));
        tap(add.findViewById(R.id.lvSave));
        waitUntil("saved", add::isFinishing);
        // The new event is the second id after the seeded one; its fields are joined into one
        // string so a single assertion checks name, start, end and the scene list as JSON.
        JsonObject event = JsonParser.parseString(gateway.getEventJson(gateway.getEventIds().get(1))).getAsJsonObject();
        assertEquals("Lock at night 22:00 06:00 [\"scene-away\"]", event.get("name").getAsString() + " "
                + event.get("startTime").getAsString() + " " + event.get("endTime").getAsString() + " " + event.get("sceneIdList"));
        JsonObject condition = event.getAsJsonArray("eventConditions").get(0).getAsJsonObject();
        // The fingerprint choice with the typed 3 is stored as paraValue F3 on the lock's
        // condition.
        assertEquals("dev-door-lock F3", condition.getAsJsonObject("device").get("id").getAsString() + " "
                + condition.getAsJsonArray("parameters").get(0).getAsJsonObject().get("paraValue").getAsString());

        // rows stays the same ListView; its adapter is read again after each wait, since the list
        // refreshes in place.
        ListView rows = backTo(add, events).findViewById(R.id.listView);
        waitUntil("the event listed", () -> rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Lock at night", visibleTexts(row.findViewById(R.id.tv)).trim());
        tap(row.findViewById(R.id.ll_content));
        EventAddActivity again = waitForScreen(events, EventAddActivity.class);
        // The reopened editor fills from the stored event, so the wait lasts until the lock
        // condition shows.
        waitUntil("its condition", () -> visibleTexts(again.getWindow().getDecorView()).contains("Front door lock"));
        tap(again.findViewById(R.id.back_btn));
        backTo(again, events);
        // button2 on the row asks for deletion; the positive dialog button confirms, and the wait
        // needs both the row gone and the gateway down to the seeded event.
        tap(rows.getAdapter().getView(1, null, rows).findViewById(R.id.button2));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the event deleted", () -> rows.getAdapter().getCount() == 1 && gateway.getEventIds().equals(List.of("event-night-door")));
    }

    /**
     * The event goes to the devices of its conditions: the gateway reports each device it reached and the end over
     * the socket; once on a device the download can be cleared again.
     */
    @Test
    public void eventIsDownloadedToItsDevicesAndCleared() {
        EventActivity events = openSetting(R.id.tvEvent, EventActivity.class);
        // Robolectric only records started services, so the loop takes started intents until the
        // SocketService one, skipping any others, and the service is then created and started by
        // hand.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(SocketService.class.getName()));
        Robolectric.buildService(SocketService.class, service).create().startCommand(0, 1);
        ListView rows = events.findViewById(R.id.listView);
        waitUntil("the event", () -> rows.getAdapter().getCount() == 1);
        tap(rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_content));
        EventAddActivity edit = waitForScreen(events, EventAddActivity.class);
        waitUntil("its form", () -> visibleTexts(edit.getWindow().getDecorView()).contains("Front door lock"));
        tap(edit.findViewById(R.id.layout_download));
        EventDownloadListActivity download = waitForScreen(edit, EventDownloadListActivity.class);
        ListView devices = download.findViewById(R.id.list_view);
        waitUntil("its devices", () -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
        // visibleTexts ends each text with a newline; before any download the row shows only the
        // device name, and the clear button stays hidden.
        assertEquals("Front door lock\n", visibleTexts(devices.getAdapter().getView(0, null, devices)));
        assertEquals(View.GONE, download.findViewById(R.id.lvClear).getVisibility());
        // The download waits for admin's socket, since the gateway reports each reached device and
        // the end over it.
        waitUntil("the socket", () -> gateway.getSocketUsers().contains("admin"));
        tap(download.findViewById(R.id.lvDownload));
        View progress = download.findViewById(R.id.layout_downloading);
        waitUntil("the download started", () -> progress.getVisibility() == View.VISIBLE);
        // The progress view shows during the download and hides at the end; the reached lock's row
        // then adds Retry, and the stored event's endDeviceFlashId becomes 1.
        waitUntil("the lock reached and the end", () -> progress.getVisibility() == View.GONE
                && visibleTexts(devices.getAdapter().getView(0, null, devices)).equals("Front door lock\nRetry\n"));
        assertEquals(1, JsonParser.parseString(gateway.getEventJson("event-night-door")).getAsJsonObject().get("endDeviceFlashId").getAsInt());

        tap(download.findViewById(R.id.back_btn));
        backTo(download, edit);
        // A reopened download screen loads the reached state again, so the lock shows Retry
        // without a new download.
        tap(edit.findViewById(R.id.layout_download));
        EventDownloadListActivity again = waitForScreen(edit, EventDownloadListActivity.class);
        ListView reached = again.findViewById(R.id.list_view);
        waitUntil("the device with the event", () -> reached.getAdapter() != null
                && visibleTexts(reached.getAdapter().getView(0, null, reached)).equals("Front door lock\nRetry\n"));
        // Clearing asks for confirmation; afterwards the clear button hides, Retry goes and
        // endDeviceFlashId is back to 0.
        tap(again.findViewById(R.id.lvClear));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("cleared", () -> again.findViewById(R.id.lvClear).getVisibility() == View.GONE
                && visibleTexts(reached.getAdapter().getView(0, null, reached)).equals("Front door lock\n"));
        assertEquals(0, JsonParser.parseString(gateway.getEventJson("event-night-door")).getAsJsonObject().get("endDeviceFlashId").getAsInt());
    }

    /**
     * A global variable made on the event's variable screen is saved with the event and offered to its
     * conditions; a condition on it is saved with the value and the comparison typed in.
     */
    @Test
    public void conditionOnANewGlobalVariable() {
        EventActivity events = openSetting(R.id.tvEvent, EventActivity.class);
        ListView rows = events.findViewById(R.id.listView);
        waitUntil("the event", () -> rows.getAdapter().getCount() == 1);
        tap(rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_content));
        EventAddActivity edit = waitForScreen(events, EventAddActivity.class);
        waitUntil("its form", () -> visibleTexts(edit.getWindow().getDecorView()).contains("Front door lock"));
        tap(edit.findViewById(R.id.layout_global_variable));
        EventGlobalVariableListActivity variables = waitForScreen(edit, EventGlobalVariableListActivity.class);
        // The new-variable dialog takes the name away and the value 1; after submit the list row
        // shows both.
        tap(variables.findViewById(R.id.event_new_global_variable_btn));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.variable_edit)).setText("away");
        ((EditText) dialog.findViewById(R.id.content)).setText("1");
        tap(dialog.findViewById(R.id.submit));
        ListView names = variables.findViewById(R.id.list_view);
        assertEquals("away\n1\n", visibleTexts(names.getAdapter().getView(0, null, names)));
        tap(variables.findViewById(R.id.lvsave));
        waitUntil("saved", variables::isFinishing);
        // Saving the variable screen stores it on the event as a map of name to number, with the
        // value 1 as a number.
        assertEquals("{\"away\":1}", event().get("associatingGlobalParameters").toString());

        tap(backTo(variables, edit).findViewById(R.id.layout_global_condition));
        EventConditionWithGlobalVariableActivity conditions = waitForScreen(edit, EventConditionWithGlobalVariableActivity.class);
        ListView offered = conditions.findViewById(R.id.list_view);
        // Tapping the offered variable opens a dialog for the value and the comparison.
        tap(offered.getAdapter().getView(0, null, offered));
        android.app.Dialog condition = ShadowDialog.getLatestDialog();
        ((EditText) condition.findViewById(R.id.content)).setText("1");
        tap(condition.findViewById(R.id.radio_eq));
        tap(condition.findViewById(R.id.submit));
        // The row then shows the name, the app's equal text and the value.
        assertEquals("away\n" + edit.getString(R.string.equal) + " 1\n", visibleTexts(offered.getAdapter().getView(0, null, offered)));
        tap(conditions.findViewById(R.id.lvsave));
        backTo(conditions, edit);
        tap(edit.findViewById(R.id.lvSave));
        waitUntil("saved", edit::isFinishing);
        // Index 1 because the seeded event's lock condition stays at index 0; conditionType and
        // underOrExceed are printed as raw JSON, giving 2 for a global-variable condition and 0
        // for equal.
        JsonObject saved = event().getAsJsonArray("eventConditions").get(1).getAsJsonObject();
        JsonObject parameter = saved.getAsJsonArray("parameters").get(0).getAsJsonObject();
        assertEquals("2 away 1 0", saved.get("conditionType") + " " + saved.get("globalParameter").getAsString() + " "
                + parameter.get("paraValue").getAsString() + " " + parameter.get("underOrExceed"));
    }

    /** A condition on an air box's way takes its value on a bar over the way's range and is saved with it. */
    @Test
    public void conditionOnAnAirBoxWayIsSavedWithTheValueSet() {
        EventActivity events = openSetting(R.id.tvEvent, EventActivity.class);
        tap(events.findViewById(R.id.lvAdd));
        EventAddActivity add = waitForScreen(events, EventAddActivity.class);
        ListView scenes = add.findViewById(R.id.lv_scene);
        waitUntil("the form", () -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 3);
        ((EditText) add.findViewById(R.id.et_name)).setText("Dusty bedroom");
        tap(add.findViewById(R.id.text_add_device));
        EventDevicesActivity devices = waitForScreen(add, EventDevicesActivity.class);
        ListView list = devices.findViewById(R.id.listView);
        waitUntil("the devices", () -> list.getAdapter() != null);
        // select_more on the first row opens the list of all devices.
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.select_more));
        EventDevicesMoreSelActivity more = waitForScreen(devices, EventDevicesMoreSelActivity.class);
        ListView all = more.findViewById(R.id.listView);
        waitUntil("all devices", () -> all.getAdapter() != null);
        // The adapter items compare equal to device names, so the loop clicks the air box's
        // position with no row view.
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            if (all.getAdapter().getItem(i).equals("Bedroom air box")) all.performItemClick(null, i, i);
        }
        EventConditionActivity condition = waitForScreen(more, EventConditionActivity.class);
        ((android.widget.SeekBar) condition.findViewById(R.id.seekbar_value)).setProgress(50);
        tap(condition.findViewById(R.id.radio_less));
        tap(condition.findViewById(R.id.lv_ok));
        // The all-devices screen needs its own confirm after the condition screen returns to it.
        tap(backTo(condition, more).findViewById(R.id.lv_ok));
        backTo(backTo(more, devices), add);
        tap(add.findViewById(R.id.lvSave));
        waitUntil("saved", add::isFinishing);
        JsonObject saved = JsonParser.parseString(gateway.getEventJson(gateway.getEventIds().get(1))).getAsJsonObject()
                .getAsJsonArray("eventConditions").get(0).getAsJsonObject();
        JsonObject parameter = saved.getAsJsonArray("parameters").get(0).getAsJsonObject();
        assertEquals("dev-air-box-bedroom 50 -1", saved.getAsJsonObject("device").get("id").getAsString() + " "
                + parameter.get("paraValue").getAsString() + " " + parameter.get("underOrExceed"));
    }

    /**
     * Parses the stored JSON of the seeded event on each call, so it sees saves made after earlier
     * reads.
     */
    private JsonObject event() {
        return JsonParser.parseString(gateway.getEventJson("event-night-door")).getAsJsonObject();
    }

    /** Sets the time picker dialog on screen and confirms. */
    private static void pickTime(int hour, int minute) {
        // The latest dialog must be the time picker; the cast fails on any other dialog.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
