/*
 * Drives the scene editor end to end on a simulated screen against the test gateway. Each test
 * logs in as admin and reaches Home's editor through openHome, then changes part of the scene on
 * child screens and checks the scene JSON the gateway holds afterwards. Child screens are opened
 * by clicks and handed back with returnTo from SceneSetActivityTest, so each one must have
 * finished before its parent takes its result. Some changes (the picture, device ways, keypad
 * keys) reach the gateway without the editor's save button, so those tests wait on the gateway
 * rather than on the screen. Two tests end by running a scene from the home screen and checking
 * the devices' state.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.SceneSetActivityTest.returnTo;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.runFromHome;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.setWay;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.settings;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.socket.SocketService;
import net.zenradex.smarthome.vo.KeypadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Editing a scene: its name, tag, picture, devices, linked events and global variables, saved to the gateway and applied when run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SceneEditActivityTest extends AppTestBase {

    /**
     * Renames Home to Welcome, tags it Timed, picks another picture and turns two lamps off, then
     * checks the saved scene and that running Welcome switches the wall lamp off.
     */
    @Test
    public void editsNameTagPictureAndDevicesThenTheRunAppliesThem() {
        HomeActivity home = loginAs("admin", "admin123");
        SceneEditActivity edit = openHome(home);
        ((EditText) edit.findViewById(R.id.et_name)).setText("Welcome");

        edit.findViewById(R.id.layout_tag).performClick();
        SceneTagsActivity tags = waitForScreen(edit, SceneTagsActivity.class);
        tap(tags, "Timed");
        tags.findViewById(R.id.lvSave).performClick();
        // The chosen tag only shows on the editor once returnTo has handed the tag screen's result
        // back, which is why the label is checked after that call.
        returnTo(edit, tags);
        assertEquals("Timed", ((TextView) edit.findViewById(R.id.tv_tag)).getText().toString());

        // The seeded picture is read first so that the wait below can tell when the gateway holds
        // a different one.
        String seedPicture = JsonParser.parseString(gateway.getSceneJson("scene-home")).getAsJsonObject().get("pic").getAsString();
        edit.findViewById(R.id.iv_icon).performClick();
        AlertDialog icons = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = shadowOf(icons).getView().findViewById(R.id.gv_scene_choose);
        // Clicks the grid's second picture, position 1, passing a row view built by the grid's own
        // adapter.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The new picture reaches the gateway before the editor's save is pressed, so choosing it
        // uploads the scene at once.
        waitUntil("the new picture", () -> !seedPicture.equals(
                JsonParser.parseString(gateway.getSceneJson("scene-home")).getAsJsonObject().get("pic").getAsString()));

        // Each setWay call opens the device screen, sets one way to Off and comes back; the count
        // of 4 then matches the four settings asserted below.
        setWay(edit, "Ceiling light", R.id.chk_close);
        setWay(edit, "Wall lamp", R.id.chk_close);
        assertEquals("4", ((TextView) edit.findViewById(R.id.tv_devices)).getText().toString());
        edit.findViewById(R.id.lvSave).performClick();
        // The editor finishes only after its save, so isFinishing marks the point at which the
        // gateway holds the renamed scene.
        waitUntil("the save", edit::isFinishing);
        JsonObject saved = JsonParser.parseString(gateway.getSceneJson("scene-home")).getAsJsonObject();
        assertEquals("Welcome", saved.get("name").getAsString());
        assertEquals("Timed", saved.get("tag").getAsString());
        assertNotEquals(seedPicture, saved.get("pic").getAsString());
        // The order follows the scene's setting list: the seeded curtain and bed light (brightness
        // 80) are kept, and the two changed lamps now read CLOSE.
        assertEquals("[way-ceiling CLOSE, way-curtain OPEN, way-bed-light OPEN 80, way-wall-lamp CLOSE]",
                SceneSetActivityTest.settings(gateway.getSceneJson("scene-home")));

        // The wall lamp is On before the run, so reading Off afterwards shows the run applied the
        // saved settings.
        assertEquals("ON", gateway.getWayStatus("way-wall-lamp"));
        runFromHome(home, "Welcome");
        // The run list must hold exactly one entry, the scene's id, which stays scene-home after
        // the rename.
        waitUntil("the run of Welcome", () -> gateway.getSceneRuns().equals(Arrays.asList("scene-home")));
        assertEquals("OFF", gateway.getWayStatus("way-wall-lamp"));
    }

    /** What each kind of device screen puts in the scene's form, as the gateway then keeps it. */
    @Test
    public void eachKindOfDeviceWaySendsItsOwnSetting() {
        HomeActivity home = loginAs("admin", "admin123");
        SceneEditActivity edit = openHome(home);
        edit.findViewById(R.id.layout_devices).performClick();
        SceneDeviceActivity devices = waitForScreen(edit, SceneDeviceActivity.class);

        // Saves the dimmer at 30, which the test later finds as the bed light's brightness, both
        // in the scene and on the device after the run.
        tap(devices, "Bed light"); // a dimmer: its brightness
        SceneSwitchActivity dimmer = waitForScreen(devices, SceneSwitchActivity.class);
        ((SeekBar) dimmer.findViewById(R.id.bar_light)).setProgress(30);
        dimmer.findViewById(R.id.btnSave).performClick();
        returnTo(devices, dimmer);
        tap(devices, "Curtain"); // a curtain: its position, stop
        SceneSwitchActivity curtain = waitForScreen(devices, SceneSwitchActivity.class);
        SeekBar position = curtain.findViewById(R.id.bar_location);
        // The position bar has to be shown on the curtain's screen before it is set.
        assertTrue(position.isShown());
        position.setProgress(40);
        curtain.findViewById(R.id.chk_stop).performClick();
        // The curtain is saved with STOP checked and the bar at 40; the scene then holds 60 for
        // it, as asserted below.
        curtain.findViewById(R.id.btnSave).performClick();
        returnTo(devices, curtain);
        tap(devices, "Curtain"); // opened again and saved as it is: still stopped
        SceneSwitchActivity again = waitForScreen(devices, SceneSwitchActivity.class);
        again.findViewById(R.id.btnSave).performClick();
        returnTo(devices, again);
        tap(devices, "Hall colour light:"); // an RGB light: the colour picked
        SceneRGBActivity rgb = waitForScreen(devices, SceneRGBActivity.class);
        // The colour picker's first swatch is the one taken, and the gateway keeps it as rgb
        // 255,0,0.
        rgb.findViewById(R.id.layout_color).performClick();
        SelectorRGBActivity colours = waitForScreen(rgb, SelectorRGBActivity.class);
        ((ViewGroup) colours.findViewById(R.id.ll_color_list)).getChildAt(0).performClick();
        returnTo(rgb, colours);
        rgb.findViewById(R.id.btnSave).performClick();
        returnTo(devices, rgb);
        tap(devices, "Fresh air system:"); // a fresh-air thermostat: mode and fan
        SceneAssociationThermostatActivity air = waitForScreen(devices, SceneAssociationThermostatActivity.class);
        ((Spinner) air.findViewById(R.id.sp_mode)).setSelection(2);
        ((Spinner) air.findViewById(R.id.sp_fan)).setSelection(5);
        // The mode spinner at position 2 and the fan spinner at position 5 come back as airMode
        // MUTE and airValue 5.
        air.findViewById(R.id.btnSave).performClick();
        returnTo(devices, air);
        tap(devices, "Music"); // a music player: the track
        SceneBgmActivity music = waitForScreen(devices, SceneBgmActivity.class);
        music.findViewById(R.id.layout_music).performClick();
        SimpleListActivity tracks = waitForScreen(music, SimpleListActivity.class);
        tap(tracks, "Evening");
        returnTo(music, tracks);
        // The track name only shows on the music screen after the list screen's result has been
        // handed back.
        assertEquals("Evening", ((TextView) music.findViewById(R.id.tv_music)).getText().toString());
        music.findViewById(R.id.btnSave).performClick();
        returnTo(devices, music);
        tap(devices, "Bedroom air conditioner:"); // a remote: the key, sent as often as it has delays (10)
        SceneRemoteKeyActivity keys = waitForScreen(devices, SceneRemoteKeyActivity.class);
        // The remote's keys load after the screen opens, so the test waits until the key's text
        // appears before clicking it.
        waitUntil("the keys", () -> LcssDevListActivityTest.find(keys.getWindow().getDecorView(), "AIR_VOLUME1_COOL_27") != null);
        LcssDevListActivityTest.find(keys.getWindow().getDecorView(), "AIR_VOLUME1_COOL_27").performClick();
        SceneVirtualRemoteActivity key = waitForScreen(keys, SceneVirtualRemoteActivity.class);
        ((SeekBar) key.findViewById(R.id.bar_count)).setProgress(12);
        // The count bar is saved at 12, while the setting the gateway keeps carries a repeatCount
        // of 10.
        key.findViewById(R.id.btnSave).performClick();
        returnTo(keys, key);
        // Backing out of the key list is what returns to the device list, since the key screen
        // itself has already closed.
        keys.onBackPressed();
        returnTo(devices, keys);

        // No save is pressed on the editor; the last setting's way id appearing shows the device
        // settings were uploaded as the screens closed.
        waitUntil("the upload", () -> gateway.getSceneJson("scene-home").contains("way-ac-cool-27"));
        JsonObject scene = JsonParser.parseString(gateway.getSceneJson("scene-home")).getAsJsonObject();
        assertEquals("[way-ceiling OPEN, way-curtain STOP 60, way-bed-light OPEN 30, way-rgb OPEN, way-fresh-air OPEN, way-bgm OPEN, way-ac-cool-27 OPEN]",
                SceneSetActivityTest.settings(gateway.getSceneJson("scene-home")));
        // Settings are read by index, in the order of the list above: 3 is the RGB light, 4 the
        // fresh-air unit, 5 the music player and 6 the remote key.
        JsonArray sent = scene.getAsJsonArray("sceneSettingList");
        assertEquals("255,0,0", sent.get(3).getAsJsonObject().get("rgb").getAsString());
        JsonObject airSetting = sent.get(4).getAsJsonObject().getAsJsonObject("sceneCenterAirSetting");
        assertEquals("MUTE 5", airSetting.get("airMode").getAsString() + " " + airSetting.get("airValue").getAsInt());
        assertEquals(1, sent.get(5).getAsJsonObject().getAsJsonObject("bgMusicSetting").get("position").getAsInt());
        assertEquals(10, sent.get(6).getAsJsonObject().get("repeatCount").getAsInt());

        // Running Home applies the new settings to the devices: the colour, the dimmer's
        // brightness and the track, which is stored with an .mp3 suffix.
        runFromHome(home, "Home");
        waitUntil("the run of Home", () -> gateway.getSceneRuns().equals(Arrays.asList("scene-home")));
        assertTrue(gateway.getDeviceJson("dev-rgb").contains("\"rgb\":\"255,0,0\""));
        assertEquals(Integer.valueOf(30), gateway.getWayBrightness("way-bed-light"));
        assertTrue(gateway.getDeviceJson("dev-bgm").contains("\"playingName\":\"Evening.mp3\""));
    }

    /**
     * A key of a keypad whose keys the gateway handles (FA) is related to the scene itself, and the scene is saved;
     * a key of another keypad gets the scene downloaded to the devices it sets, which report back on the socket.
     */
    @Test
    public void relatesAndDownloadsKeypadKeys() {
        HomeActivity home = loginAs("admin", "admin123");
        Intent service; // the socket service the home screen started
        // Started-service intents are taken in order until the socket service's intent turns up.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(SocketService.class.getName()));
        // Robolectric records started services without running them, so the service is built and
        // started here by hand with that same intent.
        Robolectric.buildService(SocketService.class, service).create().startCommand(0, 1);
        // The socket has to be signed in before the download, because the devices' answers come
        // back over it.
        waitUntil("the socket signed in", () -> gateway.getSocketUsers().contains("admin"));
        SceneEditActivity edit = openHome(home);
        edit.findViewById(R.id.layout_devices).performClick(); // the scene sets a remote's key too
        SceneDeviceActivity devices = waitForScreen(edit, SceneDeviceActivity.class);
        tap(devices, "Bedroom air conditioner:");
        SceneRemoteKeyActivity acKeys = waitForScreen(devices, SceneRemoteKeyActivity.class);
        waitUntil("the keys", () -> LcssDevListActivityTest.find(acKeys.getWindow().getDecorView(), "AIR_VOLUME2_WARM_28") != null);
        LcssDevListActivityTest.find(acKeys.getWindow().getDecorView(), "AIR_VOLUME2_WARM_28").performClick();
        SceneVirtualRemoteActivity warm = waitForScreen(acKeys, SceneVirtualRemoteActivity.class);
        warm.findViewById(R.id.btnSave).performClick();
        returnTo(acKeys, warm);
        acKeys.onBackPressed();
        returnTo(devices, acKeys);
        devices.onBackPressed();
        returnTo(edit, devices);
        edit.findViewById(R.id.layout_keypads).performClick();
        SceneRemotesActivity keypads = waitForScreen(edit, SceneRemotesActivity.class);
        ListView pads = keypads.findViewById(R.id.listView);
        // Rows are counted as child views, so the wait holds until both keypads are laid out in
        // the list.
        waitUntil("the keypads", () -> pads.getChildCount() == 2);
        pads.getChildAt(0).findViewById(R.id.txt_title).performClick();
        SceneRemotesWayActivity keys = waitForScreen(keypads, SceneRemotesWayActivity.class);
        ListView keyRows = keys.findViewById(R.id.listView);
        waitUntil("the keys", () -> keyRows.getChildCount() == 2);
        // Picking the first keypad's second key relates it to the scene: the key screen finishes
        // at once and the scene is saved with relKey 2 for that keypad's MAC.
        keyRows.getChildAt(1).findViewById(R.id.txt_title).performClick();
        returnTo(keypads, keys);
        waitUntil("the save", () -> gateway.getSceneJson("scene-home").contains(
                "\"relKeyPads\":[{\"relKeyboardMac\":\"00158D00000001B1\",\"relKey\":\"2\"}]"));

        // The second keypad has a single key, and choosing it opens the download screen instead of
        // relating it.
        pads.getChildAt(1).findViewById(R.id.txt_title).performClick();
        SceneRemotesWayActivity bedKeys = waitForScreen(keypads, SceneRemotesWayActivity.class);
        ListView bedKeyRows = bedKeys.findViewById(R.id.listView);
        waitUntil("the key", () -> bedKeyRows.getChildCount() == 1);
        bedKeyRows.getChildAt(0).findViewById(R.id.txt_title).performClick();
        SceneDownloadActivity download = waitForScreen(bedKeys, SceneDownloadActivity.class);
        download.findViewById(R.id.lvDownload).performClick();
        // Answers collect in the check list of the keypad held in SceneRemotesActivity's static
        // device list, which grows as each device reports on the socket.
        List<KeypadItem> bound = SceneRemotesActivity.devices.get(1).getDeviceWayList().get(0).getKeypad().getCheckItemList();
        // Four answers, one per device the scene sets, in the order asserted below.
        waitUntil("the devices' answers", () -> bound.size() == 4);
        // With every answer in, the downloading indicator is hidden.
        assertEquals(View.GONE, download.findViewById(R.id.layout_downloading).getVisibility());
        assertEquals("dev-living-switch dev-curtain dev-bedroom-dimmer dev-ir-hub", bound.get(0).getDeviceId() + " "
                + bound.get(1).getDeviceId() + " " + bound.get(2).getDeviceId() + " " + bound.get(3).getDeviceId());
        ListView rows = download.findViewById(R.id.listView);
        // The air conditioner's row shows its status view once the device behind it has answered.
        assertEquals(View.VISIBLE, DevicesManagerActivityTest.row(rows, "Bedroom air conditioner").findViewById(R.id.lv_status).getVisibility());
    }

    /** An event linked off with the scene, a global variable set by it: both saved with the scene. */
    @Test
    public void linksEventsAndSetsGlobalVariables() {
        SceneEditActivity edit = openHome(loginAs("admin", "admin123"));
        edit.findViewById(R.id.layout_events).performClick();
        SceneEventAsoActivity events = waitForScreen(edit, SceneEventAsoActivity.class);
        ListView rows = events.findViewById(R.id.listView);
        // Clicks the first event row, Night door, to edit how the scene links it.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        SceneEventEditActivity event = waitForScreen(events, SceneEventEditActivity.class);
        // Choosing close saves the link with onOff 0.
        event.findViewById(R.id.radio_close).performClick();
        event.findViewById(R.id.confirm_btn).performClick();
        returnTo(events, event);
        events.findViewById(R.id.lvSave).performClick();
        returnTo(edit, events);
        // The editor's count of linked events becomes 1 once the event list's result has been
        // handed back.
        assertEquals("1", ((TextView) edit.findViewById(R.id.tv_events)).getText().toString());

        edit.findViewById(R.id.layout_global).performClick();
        SceneGlobalVariableListActivity globals = waitForScreen(edit, SceneGlobalVariableListActivity.class);
        // The new-variable button opens a dialog whose name and content fields become one entry of
        // associatingGlobalParameters.
        globals.findViewById(R.id.event_new_global_variable_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.variable_edit)).setText("mode");
        ((EditText) dialog.findViewById(R.id.content)).setText("2");
        dialog.findViewById(R.id.submit).performClick();
        // Saving the variable list saves the scene itself, so the test waits for that screen to
        // finish before returning to the editor.
        globals.findViewById(R.id.lvsave).performClick();
        waitUntil("the scene saved", globals::isFinishing);
        returnTo(edit, globals);
        edit.findViewById(R.id.lvSave).performClick();
        waitUntil("the save", edit::isFinishing);
        JsonObject saved = JsonParser.parseString(gateway.getSceneJson("scene-home")).getAsJsonObject();
        assertEquals("[{\"eventId\":\"event-night-door\",\"eventName\":\"Night door\",\"onOff\":0,\"delay\":0}]",
                saved.get("sceneEventSettings").toString());
        // The content typed as the text 2 is stored as the number 2.
        assertEquals("{\"mode\":2}", saved.get("associatingGlobalParameters").toString());
    }

    /** From the settings' scene list, the editor of Home once its form has come. */
    private static SceneEditActivity openHome(HomeActivity home) {
        SettingActivity settings = settings(home);
        settings.findViewById(R.id.tvFeature).performClick();
        SceneSetActivity list = waitForScreen(settings, SceneSetActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        // Home, Away and Night are seeded, so three rows mean the list has loaded; row 0 is Home.
        waitUntil("the scenes", () -> rows.getAdapter().getCount() == 3);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        SceneEditActivity edit = waitForScreen(list, SceneEditActivity.class);
        // The form fills in after the scene has been fetched, and the name reading Home marks it
        // as loaded.
        waitUntil("the form of Home", () -> ((EditText) edit.findViewById(R.id.et_name)).getText().toString().equals("Home"));
        return edit;
    }
}
