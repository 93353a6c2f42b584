/*
 * Exercises the device manager reached from settings: listing, filters, deletes, grouping, the
 * editors of several device kinds, and adding devices. Each test logs in through openSettings,
 * opens the manager, acts through row views built from the ListView's adapter, and checks the
 * gateway stub's stored device JSON. Child screens are closed with returnTo, which hands back
 * their result and resumes the parent. The static helpers are also used by other screen tests.
 * openSettings stores the logged-in home screen in a static field that the home tile helpers need,
 * so it must run before them.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.vo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicesManagerActivityTest extends AppTestBase {
    /**
     * Set by each call to openSettings and read when a test opens a home tile. Being static, it
     * holds the last login until openSettings runs again.
     */
    static HomeActivity home;

    @Test
    public void listDeleteAndGroups() {
        SettingActivity settings = openSettings();
        DevicesManagerActivity manager = openDeviceManager(settings);
        ListView list = manager.findViewById(R.id.listView);
        // Every device id on the gateway gets exactly one row.
        assertEquals(gateway.getDeviceIds().size(), list.getAdapter().getCount());

        // delete the siren: a long tap selects, Delete asks, OK deletes
        select(list, "Entrance siren");
        // Delete asks first, and only the dialog's OK removes the siren from both the list and the
        // gateway.
        manager.findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the siren gone", () -> !names(list).contains("Entrance siren"));
        assertFalse(gateway.getDeviceIds().contains("dev-siren"));

        // the socket joins a new group typed on the group screen
        select(list, "Kitchen socket");
        // Grouping opens SelectGroupActivity, whose list must first show the one group already
        // known.
        manager.findViewById(R.id.tvGroup).performClick();
        SelectGroupActivity groups = waitForScreen(manager, SelectGroupActivity.class);
        RecyclerView known = groups.findViewById(R.id.recycler_view);
        waitUntil("the known groups", () -> known.getAdapter().getItemCount() == 1);
        ((EditText) groups.findViewById(R.id.occasion_search)).setText("Kettles");
        // The name typed in the search box becomes the new group. Confirm opens groupDeviceDialog,
        // and its affirm view commits the grouping.
        groups.findViewById(R.id.btn_confirm).performClick();
        groups.groupDeviceDialog.affirm.performClick();
        returnTo(manager, groups);
        assertTrue(names(list).contains("Kitchen socket"));
        // The device JSON is passed as the failure message, so a failed check prints what was
        // stored.
        assertTrue(gateway.getDeviceJson("dev-kitchen-socket"), gateway.getDeviceJson("dev-kitchen-socket").contains("Kettles"));

        // back in again: the group's own device is listed; it cannot be grouped again
        manager.finish();
        // Reopening the manager loads the new group's own device as a row named after the group.
        manager = openDeviceManager(settings);
        ListView list2 = manager.findViewById(R.id.listView);
        select(list2, "Kettles");
        manager.findViewById(R.id.tvGroup).performClick();
        // Grouping a group device is refused with a toast and no screen opens. Cancel then leaves
        // selection mode.
        assertEquals("选中设备不合法，不能对组再分组", ShadowToast.getTextOfLatestToast());
        manager.findViewById(R.id.tvCancel).performClick();
        DeviceEditActivity groupDevice = edit(manager, list2, "Kettles");
        // check_zigbee_group_btn makes the gateway record a check for group-2, the id the new
        // group received.
        groupDevice.findViewById(R.id.check_zigbee_group_btn).performClick();
        waitUntil("the group checked", () -> gateway.getGroupChecks().equals(java.util.Arrays.asList("group-2")));
        groupDevice.finish();
        // switching the group's own device switches its members
        LcssDevListActivity lights = LcssDevListActivityTest.openTile(home, 0);
        // The group's own device in the lights list is toggled, and the member socket's way must
        // turn ON.
        LcssDevListActivityTest.toggle(lights, "Kettles").performClick();
        waitUntil("the socket on with its group", () -> "ON".equals(gateway.getWayStatus("way-socket")));
        lights.finish();

        // the group menu shows the socket alone; it leaves the group
        chooseGroup(manager, "Kettles");
        // The group filter, on the still open first manager, leaves the socket as the only row.
        assertEquals("[Kitchen socket]", names(list2).toString());
        // These steps are the same as select: a long tap, then ticking the box.
        row(list2, "Kitchen socket").findViewById(R.id.name_area_layout).performLongClick();
        row(list2, "Kitchen socket").findViewById(R.id.cb).performClick();
        // Removing the last member also removes the group device, group-2, from the gateway.
        manager.findViewById(R.id.tvRemoveGroup).performClick();
        waitUntil("the socket out of the group", () -> names(list2).isEmpty());
        assertFalse(gateway.getDeviceJson("dev-kitchen-socket").contains("Kettles"));
        assertFalse(gateway.getDeviceIds().contains("group-2"));
    }

    /** The area and type menus narrow the list; grouping with no group named, and a delete that fails, change nothing. */
    @Test
    public void filtersAndRefusals() {
        DevicesManagerActivity manager = openDeviceManager(openSettings());
        ListView list = manager.findViewById(R.id.listView);
        // the remotes paired by brand have a type of their own
        choose(manager, 1, manager.getString(R.string.VIRTUAL_PAIR_REMOTE));
        // Tab 1 filters by type. The names go into a TreeSet so the check does not depend on row
        // order.
        assertEquals("[Guest room TV, Guest room air]", new java.util.TreeSet<>(names(list)).toString());
        // The type filter is reset to the whole list before the area is chosen, then set to
        // dimmers. The two filters combine, leaving one row.
        choose(manager, 1, manager.getString(R.string.whole));
        choose(manager, 0, "Bedroom");
        assertEquals("[Bedroom air box, Bedroom air conditioner, Bedroom dimmer, Bedroom strip remote, Bedroom thermometer]",
                new java.util.TreeSet<>(names(list)).toString());
        choose(manager, 1, manager.getString(R.string.DIMMER));
        assertEquals("[Bedroom dimmer]", names(list).toString());

        select(list, "Bedroom dimmer");
        manager.findViewById(R.id.tvGroup).performClick();
        SelectGroupActivity groups = waitForScreen(manager, SelectGroupActivity.class);
        // Confirming with no known group chosen and no name typed only shows the select_group
        // toast, and the dialog never opens.
        groups.findViewById(R.id.btn_confirm).performClick();
        assertEquals(groups.getString(R.string.select_group), ShadowToast.getTextOfLatestToast());
        assertFalse(groups.groupDeviceDialog.isShowing());
        groups.finish();

        // With the gateway stopped the delete fails, and the error toast appears while the dimmer
        // stays listed.
        gateway.stop();
        manager.findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the failure shown", () -> manager.getString(R.string.error_no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[Bedroom dimmer]", names(list).toString());
    }

    @Test
    public void editNameAreaWayAndDimmer() {
        SettingActivity settings = openSettings();
        DevicesManagerActivity manager = openDeviceManager(settings);
        ListView list = manager.findViewById(R.id.listView);
        // A plain tap on the name area opens the editor, while a long tap starts selection.
        row(list, "Bedroom dimmer").findViewById(R.id.name_area_layout).performClick();
        DeviceEditActivity edit = waitForScreen(manager, DeviceEditActivity.class);
        TextView name = edit.findViewById(R.id.tv_device_name);
        waitUntil("the dimmer", () -> "Bedroom dimmer".equals(name.getText().toString()));

        edit.findViewById(R.id.layout_device_name).performClick();
        type(edit, "Bed dimmer");
        // saved looks for an exact piece of the stored JSON, so the key's spelling and quoting
        // must match.
        waitUntil("the name saved", () -> saved("dev-bedroom-dimmer", "\"name\":\"Bed dimmer\""));

        edit.findViewById(R.id.layout_device_area).performClick();
        DeviceAreaActivity areas = waitForScreen(edit, DeviceAreaActivity.class);
        ListView known = areas.findViewById(R.id.lv_area);
        // The area list's position of Kitchen comes from its ArrayAdapter, and the item click
        // needs no view.
        int kitchen = ((ArrayAdapter<String>) known.getAdapter()).getPosition("Kitchen");
        known.performItemClick(null, kitchen, kitchen);
        areas.findViewById(R.id.right_btn).performClick();
        returnTo(edit, areas);
        waitUntil("the area saved", () -> saved("dev-bedroom-dimmer", "\"groupName\":\"Kitchen\""));

        ListView ways = edit.findViewById(R.id.lv_device_ways);
        // The first way's row is built from the adapter, and its click opens the naming screen
        // that type fills in.
        ways.getAdapter().getView(0, null, ways).findViewById(R.id.layout_device_way).performClick();
        type(edit, "Reading light");
        waitUntil("the way's name saved", () -> saved("dev-bedroom-dimmer", "Reading light"));

        SeekBar lowest = edit.findViewById(R.id.bar_dimmer_min_brightness);
        lowest.setProgress(20);
        // setProgress alone does not save. The test calls the listener's onStopTrackingTouch by
        // hand, as a finished drag would, and only then waits for the stored value.
        shadowOf(lowest).getOnSeekBarChangeListener().onStopTrackingTouch(lowest);
        waitUntil("the lowest brightness saved", () -> saved("dev-bedroom-dimmer", "\"dimMinValue\":20"));

        // Back in the manager, the row under the new name shows Kitchen on its right. Home tile 0,
        // the lights, shows both new names.
        edit.onBackPressed();
        returnTo(manager, edit);
        assertEquals("Kitchen", ((TextView) row(list, "Bed dimmer").findViewById(R.id.tvRightName)).getText().toString());
        tapHomeTile(home, 0);
        LcssDevListActivity lights = waitForScreen(home, LcssDevListActivity.class);
        waitUntil("the lights' new names", () -> visibleTexts(lights.getWindow().getDecorView()).contains("Bed dimmer\nReading light"));

        // a curtain's way: its full open time
        row(list, "Living room curtain").findViewById(R.id.name_area_layout).performClick();
        DeviceEditActivity curtain = waitForScreen(manager, DeviceEditActivity.class);
        ListView curtainWays = curtain.findViewById(R.id.lv_device_ways);
        // The curtain editor's way list gets its adapter only after loading, so it is awaited
        // before a row is built.
        waitUntil("the curtain's way", () -> curtainWays.getAdapter() != null);
        curtainWays.getAdapter().getView(0, null, curtainWays).findViewById(R.id.layout_device_way).performClick();
        DeviceCurtainActivity way = waitForScreen(curtain, DeviceCurtainActivity.class);
        ((EditText) way.findViewById(R.id.et_open_time)).setText("25");
        way.findViewById(R.id.right_btn).performClick();
        returnTo(curtain, way);
        // The 25 typed on the curtain screen is stored as openTotalTime.
        waitUntil("the open time saved", () -> saved("dev-curtain", "\"openTotalTime\":25"));
    }

    @Test
    public void aSettingOfEachKind() {
        DevicesManagerActivity manager = openDeviceManager(openSettings());
        ListView list = manager.findViewById(R.id.listView);

        DeviceEditActivity sensor = edit(manager, list, "Bedroom thermometer");
        SeekBar frequency = sensor.findViewById(R.id.seekbar_frequency);
        // The test expects progress 9 to store a 600 second interval, which is ten minutes.
        frequency.setProgress(9);
        shadowOf(frequency).getOnSeekBarChangeListener().onStopTrackingTouch(frequency);
        waitUntil("every 10 minutes", () -> saved("dev-temp-sensor", "\"sensorMonitoringFrequancy\":600"));
        sensor.findViewById(R.id.layout_detection_mode).performClick();
        // Item 0 of the detection mode dialog stores fullTimeWork as true.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitUntil("detecting all the time", () -> saved("dev-temp-sensor", "\"fullTimeWork\":true"));
        sensor.finish();

        DeviceEditActivity freshAir = edit(manager, list, "Fresh air system");
        freshAir.findViewById(R.id.layout_bind_pm25).performClick();
        waitUntil("the PM2.5 sensors", () -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        ListView sensors = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The PM2.5 chooser lists two entries, with the air box at position 1. Choosing it stores
        // the name as bindPm25Name.
        assertEquals(2, sensors.getAdapter().getCount());
        assertEquals("Bedroom air box", sensors.getAdapter().getItem(1));
        sensors.performItemClick(null, 1, 1);
        waitUntil("the bound sensor", () -> saved("dev-fresh-air", "\"bindPm25Name\":\"Bedroom air box\""));
        freshAir.finish();

        DeviceEditActivity keypad = edit(manager, list, "Hall keypad");
        ListView keys = keypad.findViewById(R.id.lv_device_ways);
        keys.getAdapter().getView(0, null, keys).findViewById(R.id.layout_device_way).performClick();
        DeviceRemoteWayActivity key = waitForScreen(keypad, DeviceRemoteWayActivity.class);
        // Unbinding the key's scene removes scene-home from the keypad's stored JSON.
        key.findViewById(R.id.unbind_btn).performClick();
        returnTo(keypad, key);
        assertFalse(gateway.getDeviceJson("dev-keypad").contains("scene-home"));
        keypad.finish();

        // A camera opens CameraEditActivity, not DeviceEditActivity, so the edit helper does not
        // fit here.
        row(list, "Garage camera").findViewById(R.id.name_area_layout).performClick();
        CameraEditActivity camera = waitForScreen(manager, CameraEditActivity.class);
        waitUntil("the camera", () -> ((TextView) camera.findViewById(R.id.tv_camera_name)).length() > 0);
        camera.findViewById(R.id.layout_camera_name).performClick();
        type(camera, "Garage door camera");
        waitUntil("the camera's name", () -> saved("dev-camera-garage", "Garage door camera"));
    }

    @Test
    public void converterVoiceKeyAndKeyPicture() {
        DevicesManagerActivity manager = openDeviceManager(openSettings());
        ListView list = manager.findViewById(R.id.listView);

        // the central air converter: a way's RS485 data
        row(list, "Hall air converter").findViewById(R.id.name_area_layout).performClick();
        // The air converter opens DeviceZyktActivity, whose way list must show its one way before
        // a row is built.
        DeviceZyktActivity converter = waitForScreen(manager, DeviceZyktActivity.class);
        ListView ways = converter.findViewById(R.id.lv_zykt_ways);
        waitUntil("the converter's way", () -> ways.getAdapter() != null && ways.getAdapter().getCount() == 1);
        ways.getAdapter().getView(0, null, ways).findViewById(R.id.ll_content).performClick();
        DeviceZyktParamActivity param = waitForScreen(converter, DeviceZyktParamActivity.class);
        param.findViewById(R.id.layout_param_rsData).performClick();
        NameActivity data = waitForScreen(param, NameActivity.class);
        ((EditText) data.findViewById(R.id.et_name)).setText("01 06 00 02");
        data.findViewById(R.id.right_btn).performClick();
        returnTo(param, data);
        // The data typed on NameActivity is kept only after the parameter screen's own save.
        param.findViewById(R.id.lvSave).performClick();
        returnTo(converter, param);
        waitUntil("the data saved", () -> saved("dev-zykt", "\"rsData\":\"01 06 00 02\""));
        converter.findViewById(R.id.tv_zykt_add_way).performClick(); // a new command: the converter keeps its area
        DeviceZyktParamActivity added = waitForScreen(converter, DeviceZyktParamActivity.class);
        added.findViewById(R.id.lvSave).performClick();
        returnTo(converter, added);
        // A new command saved with no changes adds a second way. Its area must remain Hall, and no
        // way may be stored with an unknown area.
        waitUntil("the command saved", () -> JsonParser.parseString(gateway.getDeviceJson("dev-zykt")).getAsJsonObject()
                .getAsJsonArray("deviceWayList").size() == 2);
        assertEquals("Hall", ((TextView) converter.findViewById(R.id.tv_zykt_area)).getText().toString());
        assertFalse(gateway.getDeviceJson("dev-zykt").contains("area:unknown"));
        converter.onBackPressed();

        // the voice remote's key drives the socket; the remote's voice commands are rebuilt
        DeviceEditActivity remote = edit(manager, list, "Voice remote");
        ListView keys = remote.findViewById(R.id.lv_device_ways);
        // The first key's associate button opens the list of devices the voice key can drive.
        keys.getAdapter().getView(0, null, keys).findViewById(R.id.associate_dev_btn).performClick();
        AsrAssociateDeviceActivity associate = waitForScreen(remote, AsrAssociateDeviceActivity.class);
        ListView targets = associate.findViewById(R.id.listView);
        waitUntil("the devices to drive", () -> names(targets).contains("Kitchen socket"));
        row(targets, "Kitchen socket").findViewById(R.id.cb).performClick();
        returnTo(remote, associate);
        // The gateway keeps the voice commands as key=device text, and ticking the socket must
        // produce exactly one.
        waitUntil("the voice command", () -> gateway.getAsrCommands("dev-asr").equals(java.util.Arrays.asList("Voice key 1=Kitchen socket")));
        assertTrue(visibleTexts(remote.getWindow().getDecorView()).contains("Kitchen socket"));
        remote.finish();

        // a custom remote's key gets a picture, which its editor loads back
        row(list, "Living room fan").findViewById(R.id.name_area_layout).performClick();
        // The fan, a custom remote, opens CustomRemoteActivity with its three keys.
        CustomRemoteActivity fan = waitForScreen(manager, CustomRemoteActivity.class);
        RecyclerView fanKeys = fan.findViewById(R.id.recycler_view);
        waitUntil("the fan's keys", () -> fanKeys.getChildCount() == 3);
        // Key 1's menu leads to set_image, then item 2 of the source list and the first icon of
        // the grid.
        fanKeys.getChildAt(1).findViewById(R.id.ll_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        GridView pictures = ShadowDialog.getLatestDialog().findViewById(R.id.gv_scene_choose);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        waitUntil("the picture held", () -> com.google.gson.JsonParser.parseString(gateway.getDeviceJson("dev-custom-remote")).getAsJsonObject()
                .getAsJsonArray("deviceWayList").get(1).getAsJsonObject().has("picData"));
        // The picture must appear in the stored way and in the reloaded row's image.
        waitUntil("the picture shown", () -> fanKeys.getChildCount() == 3
                && ((ImageView) fanKeys.getChildAt(1).findViewById(R.id.image_log)).getDrawable() != null);
    }

    /** Taps the device in the list and waits for its editor to show it. */
    static DeviceEditActivity edit(DevicesManagerActivity manager, ListView list, String name) {
        // The wait for the name field means callers get an editor that has finished loading.
        row(list, name).findViewById(R.id.name_area_layout).performClick();
        DeviceEditActivity edit = waitForScreen(manager, DeviceEditActivity.class);
        waitUntil(name, () -> name.equals(((TextView) edit.findViewById(R.id.tv_device_name)).getText().toString()));
        return edit;
    }

    private boolean saved(String id, String part) {
        // Checks a substring of the gateway's current JSON for the device, so it can be polled in
        // waitUntil.
        return gateway.getDeviceJson(id).contains(part);
    }

    /** On the name screen the editor opened: types the name and saves it. */
    static void type(Activity editor, String text) {
        // The editor has just launched DeviceNameActivity. returnTo hands its result back and
        // resumes the editor.
        DeviceNameActivity naming = waitForScreen(editor, DeviceNameActivity.class);
        ((EditText) naming.findViewById(R.id.et_device_name)).setText(text);
        naming.findViewById(R.id.right_btn).performClick();
        returnTo(editor, naming);
    }

    @Test
    public void addZigbeeCameraMusicAndRemote() {
        SettingActivity settings = openSettings();
        DevicesManagerActivity manager = openDeviceManager(settings);
        ListView list = manager.findViewById(R.id.listView);

        AddDeviceMenuActivity add = openAddMenu(manager);
        // The ZigBee search lists two devices found, and OK adds them to the manager's list.
        add.findViewById(R.id.tv_add_zigbee).performClick();
        assertEquals("[New switch, New door sensor (433)]", found().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnTo(manager, add);
        waitUntil("the joined devices listed", () -> names(list).contains("New door sensor (433)"));

        add = openAddMenu(manager);
        add.findViewById(R.id.tv_add_camera).performClick();
        // The camera search shows the find, but nothing is stored until OK is tapped.
        assertEquals("[Porch camera]", found().toString());
        assertFalse(gateway.getDeviceIds().contains("dev-new-camera"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnTo(manager, add);
        waitUntil("the camera listed", () -> names(list).contains("Porch camera"));

        add = openAddMenu(manager);
        add.findViewById(R.id.tv_add_bgm).performClick();
        AddBgmLoadingActivity lookup = waitForScreen(add, AddBgmLoadingActivity.class);
        // A one-element array lets the lambda move the current screen forward each time it polls.
        Activity[] now = {lookup};
        waitUntil("the players found", () -> {
            // Each poll lets a second pass on the main looper before follow looks for the next
            // screen.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return (now[0] = follow(now[0])) instanceof SimpleListActivity;
        });
        SimpleListActivity players = (SimpleListActivity) now[0];
        // The lookup screen has closed by the time the player list shows.
        assertTrue(lookup.isFinishing());
        RecyclerView found = find(players.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(1, found.getAdapter().getItemCount());
        found.getChildAt(0).performClick();
        BgmEditActivity player = waitForScreen(players, BgmEditActivity.class);
        player.findViewById(R.id.layout_name).performClick();
        type(player, "Porch music");
        player.findViewById(R.id.right_btn).performClick();
        returnTo(players, player);
        // Once saved, the player leaves the list of found players.
        assertEquals(0, found.getAdapter().getItemCount());
        // The manager is resumed by hand so it reloads and lists the saved player.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(manager);
        waitUntil("the player listed", () -> names(list).contains("Porch music"));

        // a player already held is edited from the list
        row(list, "Living room music").findViewById(R.id.name_area_layout).performClick();
        // A player already stored opens BgmEditActivity from its row, and the rename is stored
        // like any other.
        BgmEditActivity held = waitForScreen(manager, BgmEditActivity.class);
        waitUntil("the player's name", () -> "Living room music".equals(((TextView) held.findViewById(R.id.lv_name_left)).getText().toString()));
        held.findViewById(R.id.layout_name).performClick();
        type(held, "Hall music");
        waitUntil("the new name saved", () -> saved("dev-bgm", "Hall music"));

        add = openAddMenu(manager);
        add.findViewById(R.id.tv_add_remote).performClick();
        waitForScreen(add, ChooseNewRemoteActivity.class);
        // Resuming the manager reloads the list, after which NetManager.needRefreshDevicelist must
        // be false.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(manager); // back in the list, which reloads
        assertFalse(NetManager.needRefreshDevicelist);
    }

    static AddDeviceMenuActivity openAddMenu(DevicesManagerActivity manager) {
        // tvAdd opens AddDeviceMenuActivity, which the caller drives next.
        manager.findViewById(R.id.tvAdd).performClick();
        return waitForScreen(manager, AddDeviceMenuActivity.class);
    }

    /** Lets the clock run through the search's countdown and returns the names in the dialog of found devices. */
    static java.util.List<String> found() {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Each poll lets a second of the search's countdown pass, until a shown dialog with a list
        // holds the results.
        waitUntil("the search result", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && dialog.getListView() != null;
        });
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Each item is read through toString, whatever its type.
        for (int i = 0; i < items.getAdapter().getCount(); i++) names.add(items.getAdapter().getItem(i).toString());
        return names;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that can return the view itself. It returns the first match in child
        // order, or null when none is found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** From the launcher: log in and open the settings from the home menu. */
    static SettingActivity openSettings() {
        // Every call logs in again and replaces the static home.
        home = loginAs("admin", "admin123");
        return SettingActivityTest.openSettings(home);
    }

    /** Opens the device manager from the settings and waits for its list. */
    static DevicesManagerActivity openDeviceManager(SettingActivity settings) {
        settings.findViewById(R.id.tvDeviceManager).performClick();
        DevicesManagerActivity manager = waitForScreen(settings, DevicesManagerActivity.class);
        ListView list = manager.findViewById(R.id.listView);
        // The wait ends only once a row exists, so a gateway with no devices makes it time out.
        waitUntil("the devices", () -> list.getAdapter().getCount() > 0);
        return manager;
    }

    /** A long tap on the device's row, then a tap on its box. */
    static void select(ListView list, String name) {
        // The long tap enters selection mode, and only then can the row's box be ticked.
        row(list, name).findViewById(R.id.name_area_layout).performLongClick();
        row(list, name).findViewById(R.id.cb).performClick();
    }

    static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the exact name and returns a row freshly built by the adapter, so clicks go
            // through the adapter's listeners. A missing name fails with the current names.
            if (((Device) list.getAdapter().getItem(i)).getName().equals(name)) return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    static java.util.List<String> names(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Each adapter item is cast to Device, so the list must hold only devices.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Device) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /** Opens the group menu (the third tab) and taps the group. */
    static void chooseGroup(DevicesManagerActivity manager, String group) {
        // The group menu is the third tab, index 2.
        choose(manager, 2, group);
    }

    /** Opens the menu of the tab (0 area, 1 type, 2 group) and taps the item. */
    static void choose(DevicesManagerActivity manager, int tab, String group) {
        // Tab headers sit at even child indexes of the menu's first child, so tab 1 is child 2.
        // The lists are children of child 2's child 2, one per tab. Every item equal to the label
        // is clicked, and an absent label clicks nothing.
        ViewGroup menu = manager.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab * 2).performClick();
        ListView groups = (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(tab);
        assertTrue(groups.isShown());
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if (group.equals(groups.getAdapter().getItem(i))) groups.performItemClick(null, i, i);
        }
    }

    /** Waits for the screen to close and hands its result to the screen that started it, which comes back. */
    static void returnTo(Activity parent, Activity child) {
        // Waits until the child finishes, passes its result intent and code to the parent, and
        // resumes the parent by hand as Robolectric would not.
        waitUntil(child.getClass().getSimpleName() + " closed", child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
    }
}
