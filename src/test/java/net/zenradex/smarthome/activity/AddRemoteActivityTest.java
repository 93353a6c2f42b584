package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.currentPage;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.remoteKeys;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddRemoteActivityTest extends AppTestBase {

    @Test
    public void addTvRemoteLearnAKeyAndUseItFromHome() {
        // HomeActivity stays alive under the screens opened later, and the test taps its tiles
        // again at the end.
        HomeActivity home = loginAs("admin", "admin123");
        // open only taps and follows, so the cast states which screen this chooser button leads
        // to.
        AddRemoteActivity add = (AddRemoteActivity) open(chooseNewRemote(home), R.id.add_tv_av_remote_btn);
        View root = add.getWindow().getDecorView();
        nameAreaRepeater(add, "Bedroom TV");
        // texts joins one line per id, so this checks name, area and repeater rows in that order.
        assertEquals("Bedroom TV\nBedroom\nLiving room IR hub\n", texts(root, R.id.tv_remote_name, R.id.tv_remote_area, R.id.tv_remote_repeater));

        tap(add.findViewById(R.id.tv_remote_learn));
        TvDvdLearnActivity keys = waitForScreen(add, TvDvdLearnActivity.class);
        tap(keys.findViewById(R.id.btn_vol_plus));
        IRLearnActivity learn = waitForScreen(keys, IRLearnActivity.class);
        // learn starts learn mode, makes the gateway hand the hub this code and waits until the
        // poll opens the test screen.
        IRTestActivity test = learn(learn, gateway, "dev-ir-hub", "0000 006D 0022 0002");
        assertEquals("0000 006D 0022 0002", text(test.getWindow().getDecorView(), R.id.tv_ir_data));
        tap(test.findViewById(R.id.tv_remote_test));
        // The test button sends exactly one frame to the hub, nothing else has sent any yet.
        waitUntil("the test frame", () -> gateway.getIrSends().size() == 1);
        // Channel 2 comes from the second channel row picked in nameAreaRepeater.
        assertEquals("{hub=dev-ir-hub, channel=2, code=0000 006D 0022 0002}", gateway.getIrSends().get(0).toString());
        // The result travels back through two screens, test to learn and learn to the key grid, in
        // that order.
        saveKey(test, learn, keys);
        tap(keys.findViewById(R.id.btn_back));
        // back asserts that the key grid is finishing, which the back button above must have
        // caused.
        back(keys, add);
        ListView list = add.findViewById(R.id.lv_remote_keys);
        // The learned key now appears in the editor's list, before anything is saved to the
        // gateway.
        assertEquals(1, list.getAdapter().getCount());

        tap(add.findViewById(R.id.right_btn));
        // Saving is asynchronous, so the gateway is polled until a device of that name appears.
        waitUntil("the remote saved", () -> saved(gateway, "Bedroom TV") != null);
        JsonObject remote = saved(gateway, "Bedroom TV");
        // The repeater choice is stored in remoteInfo as hub id and channel, not in each key.
        assertEquals("dev-ir-hub/2", remote.getAsJsonObject("remoteInfo").get("tvConvertor").getAsString() + "/"
                + remote.getAsJsonObject("remoteInfo").get("tvChannel").getAsString());
        JsonObject key = remote.getAsJsonArray("deviceWayList").get(0).getAsJsonObject();
        assertEquals("Bedroom", key.get("groupName").getAsString());
        assertEquals("VOL_PLUS 0000 006D 0022 0002", key.getAsJsonObject("remoteKey").get("key").getAsString() + " "
                + key.getAsJsonObject("remoteKey").get("irData").getAsString());

        // the device manager lists it, and a tap opens it for editing
        tap(settings.findViewById(R.id.tvDeviceManager));
        // settings was left by chooseNewRemote and is still under the screens opened since, so its
        // device manager button can be tapped again.
        DevicesManagerActivity manager = waitForScreen(settings, DevicesManagerActivity.class);
        ListView rows = manager.findViewById(R.id.listView);
        waitUntil("the new remote listed", () -> DevicesManagerActivityTest.names(rows).contains("Bedroom TV"));
        // getView with no convert view builds a fresh row for each position; only the row whose
        // name matches is tapped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (text(row, R.id.tvLeftName).equals("Bedroom TV")) tap(row.findViewById(R.id.name_area_layout));
        }
        AddRemoteActivity edit = waitForScreen(manager, AddRemoteActivity.class);
        ListView editKeys = edit.findViewById(R.id.lv_remote_keys);
        // The editor loads the remote from the gateway, so its key list fills only after a reply.
        waitUntil("the remote loaded", () -> editKeys.getAdapter().getCount() == 1);
        assertEquals("Bedroom TV\nBedroom\nLiving room IR hub\n", texts(edit.getWindow().getDecorView(), R.id.tv_remote_name,
                R.id.tv_remote_area, R.id.tv_remote_repeater));

        // The home tile is tapped on home directly; the new screen is looked for starting from
        // edit, the last screen opened.
        tapHomeTile(home, 4);
        TvDvdRemoteActivity remotes = waitForScreen(edit, TvDvdRemoteActivity.class);
        ViewPager pager = remotes.findViewById(R.id.nav_viewpager);
        // Three remotes are listed once the new one is there.
        waitUntil("the remotes", () -> pager.getAdapter().getCount() == 3);
        // Pages are stepped through from 0 until the title shows the new remote's name.
        for (int i = 0; !text(remotes.getWindow().getDecorView(), R.id.titleName).equals("Bedroom TV"); i++) pager.setCurrentItem(i);
        tap(currentPage(remotes).findViewById(R.id.btn_vol_plus));
        String id = remote.get("id").getAsString();
        // remoteKeys lists the key names the gateway received for that device id, in order.
        waitUntil("VOL_PLUS sent", () -> remoteKeys(gateway, id).size() == 1);
        assertEquals("VOL_PLUS", remoteKeys(gateway, id).get(0));
    }

    @Test
    public void addCentralAirRemoteSetItsModesAndUseItFromHome() {
        HomeActivity home = loginAs("admin", "admin123");
        AddRemoteActivity add = (AddRemoteActivity) open(chooseNewRemote(home), R.id.tv_add_central_remote);
        // The second overload picks the converter instead of the default IR hub.
        nameAreaRepeater(add, "Study central air", "Central air converter");
        assertEquals("Study central air\nBedroom\nCentral air converter\n", texts(add.getWindow().getDecorView(),
                R.id.tv_remote_name, R.id.tv_remote_area, R.id.tv_remote_repeater));

        tap(add.findViewById(R.id.tv_remote_learn));
        CentralLeanActivity modes = waitForScreen(add, CentralLeanActivity.class);
        // These two choices, with the temperatures below, are what the saved centralAir fields
        // record.
        tap(modes.findViewById(R.id.check_mode_02));
        tap(modes.findViewById(R.id.check_wind_03));
        tap(modes.findViewById(R.id.layout_remote_temperature));
        ChooseStringsActivity temps = waitForScreen(modes, ChooseStringsActivity.class);
        ListView list = temps.findViewById(R.id.lv_strings);
        // Rows 6 and 8 are checked; after saving the gateway holds the temperatures [22,24].
        list.setItemChecked(6, true);
        list.setItemChecked(8, true);
        // right_btn confirms the checked rows and finishes the list screen with them as its
        // result.
        tap(temps.findViewById(R.id.right_btn));
        back(temps, modes);
        tap(modes.findViewById(R.id.btn_confirm));
        // The modes screen saves the device to the gateway itself, and it must also be finishing
        // before back can take its result.
        waitUntil("the modes saved", () -> saved(gateway, "Study central air") != null && modes.isFinishing());
        back(modes, add);
        // The device already exists in the gateway from the modes step, so saved cannot tell when
        // this save lands; a new toast is taken as the sign.
        int toasts = ShadowToast.shownToastCount();
        tap(add.findViewById(R.id.right_btn));
        waitUntil("the remote saved", () -> ShadowToast.shownToastCount() > toasts);
        JsonObject air = saved(gateway, "Study central air").getAsJsonObject("centralAir");
        // way-node-2 matches the converter's second channel chosen in nameAreaRepeater.
        assertEquals("way-node-2 [\"WARM\"] [3] [22,24]", air.get("nodeCode").getAsString() + " " + air.get("airModes")
                + " " + air.get("airValue") + " " + air.get("temperatures"));

        View page = airTilePage(home, add, "Study central air");
        assertEquals("Heat", text(page, R.id.tv_mode));
        // Raising the temperature once before sending gives the 24 in the key name checked below.
        tap(page.findViewById(R.id.ib_temp_add));
        tap(page.findViewById(R.id.ib_air_plug_send));
        String id = saved(gateway, "Study central air").get("id").getAsString();
        waitUntil("the key sent", () -> remoteKeys(gateway, id).size() == 1);
        // Only the end of the key name is checked, and the full name is the failure message.
        assertTrue(remoteKeys(gateway, id).get(0), remoteKeys(gateway, id).get(0).endsWith("_WARM_24"));
    }

    @Test
    public void addAirConditionerLearnAKeyAndSendItFromHome() {
        HomeActivity home = loginAs("admin", "admin123");
        AddRemoteActivity add = (AddRemoteActivity) open(chooseNewRemote(home), R.id.tv_add_ir_ac_remote);
        nameAreaRepeater(add, "Study AC");
        tap(add.findViewById(R.id.tv_remote_learn));
        AirConditionLearnActivity keys = waitForScreen(add, AirConditionLearnActivity.class);
        tap(keys.findViewById(R.id.check_mode_02));
        tap(keys.findViewById(R.id.check_wind_02));
        ((android.widget.SeekBar) keys.findViewById(R.id.seek_temperature)).setProgress(8);
        tap(keys.findViewById(R.id.btn_confirm));
        IRLearnActivity learn = waitForScreen(keys, IRLearnActivity.class);
        IRTestActivity test = learn(learn, gateway, "dev-ir-hub", "0000 0070 0024");
        saveKey(test, learn, keys);
        tap(keys.findViewById(R.id.btn_back));
        back(keys, add);
        tap(add.findViewById(R.id.right_btn));
        waitUntil("the remote saved", () -> saved(gateway, "Study AC") != null);
        JsonObject key = saved(gateway, "Study AC").getAsJsonArray("deviceWayList").get(0).getAsJsonObject().getAsJsonObject("remoteKey");
        // The key name combines the chosen speed, mode and temperature, and irData is the learned
        // code.
        assertEquals("AIR_VOLUME2_WARM_24 0000 0070 0024", key.get("key").getAsString() + " " + key.get("irData").getAsString());

        View page = airTilePage(home, add, "Study AC");
        // The home page shows the mode and temperature of the only key the remote has.
        assertEquals("Heat 24", text(page, R.id.tv_mode) + " " + text(page, R.id.tv_disply_temp_num));
        tap(page.findViewById(R.id.ib_air_plug_send));
        String id = saved(gateway, "Study AC").get("id").getAsString();
        waitUntil("the key sent", () -> remoteKeys(gateway, id).size() == 1);
        assertEquals("AIR_VOLUME2_WARM_24", remoteKeys(gateway, id).get(0));
    }

    /** Home's AC tile → the row of that remote: the page the remote screen shows. */
    static View airTilePage(HomeActivity home, Activity top, String name) {
        // The tile opens a list of remotes, and the row is chosen by name, not by position.
        tapHomeTile(home, 2);
        AirConditionRemoteListActivity airs = waitForScreen(top, AirConditionRemoteListActivity.class);
        ListView rows = airs.findViewById(R.id.listView);
        // A one-element array lets the lambda hand the found row out.
        View[] row = {null};
        // The rows are rebuilt on every poll because the list fills only after the gateway
        // replies.
        waitUntil("the new remote listed", () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                View r = rows.getAdapter().getView(i, null, rows);
                // If several rows share the name, the last one wins.
                if (text(r, R.id.device_name).equals(name)) row[0] = r;
            }
            return row[0] != null;
        });
        tap(row[0].findViewById(R.id.item_layout));
        // currentPage gives the page the remote screen shows, which is what the callers read and
        // tap.
        return currentPage(waitForScreen(airs, AirConditionRemoteActivity.class));
    }

    /** The device of that name the gateway holds, or null. */
    static JsonObject saved(GatewayServer gateway, String name) {
        // Every device id is checked; the first whose name matches is returned, and null when none
        // does.
        for (String id : gateway.getDeviceIds()) {
            // The gateway keeps devices as JSON strings, so each one is parsed before its name is
            // read.
            JsonObject device = JsonParser.parseString(gateway.getDeviceJson(id)).getAsJsonObject();
            if (name.equals(device.get("name").getAsString())) return device;
        }
        return null;
    }

    @Test
    public void learningEndsInFailureWhenNoCodeComesAndOnceTheFirstCodeCame() {
        loginAs("admin", "admin123");
        // The remote is built from the gateway's own JSON and passed in the intent, as if the key
        // grid had started this screen for the OK key.
        Device remote = new Gson().fromJson(gateway.getDeviceJson("dev-tv-remote"), Device.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IRLearnActivity.class);
        IRLearnActivity learn = (IRLearnActivity) start(intent.putExtra("key", "OK").putExtra("remote", remote));
        tap(learn.findViewById(R.id.btn_start));
        // Learn mode is confirmed on the gateway before the clock is moved on.
        waitUntil("the hub in learn mode", () -> gateway.isLearning("dev-ir-hub"));
        waitUntil("the failure shown", () -> {
            // Each poll moves the main looper's clock 250 ms, so the learn timeout elapses without
            // waiting that long in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // Only a dialog whose title is the learn_failed string ends the wait; any other dialog
            // is ignored.
            return shown != null && learn.getString(R.string.learn_failed).equals(String.valueOf(shadowOf(shown).getTitle()));
        });
        // The failure opens no test screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A second attempt on the same screen succeeds; learn waits for a new learn request, so
        // the earlier one does not count.
        assertEquals("0000 1111", text(learn(learn, gateway, "dev-ir-hub", "0000 1111").getWindow().getDecorView(), R.id.tv_ir_data));
        // the hub is out of learn mode: a later code is not taken in
        assertFalse(gateway.isLearning("dev-ir-hub"));
    }

    // --- helpers ---

    /** The settings screen chooseNewRemote went through. */
    static SettingActivity settings;

    /** Home → settings → device manager → add → remote: ChooseNewRemoteActivity. */
    static ChooseNewRemoteActivity chooseNewRemote(HomeActivity home) {
        // The menu button shows a pop-up window, and the settings entry is inside that window, not
        // in the activity's views.
        home.findViewById(R.id.btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.show_setting_btn).performClick();
        // The SettingActivity is also kept in settings for tests that come back to it later.
        SettingActivity setting = settings = waitForScreen(home, SettingActivity.class);
        tap(setting.findViewById(R.id.tvDeviceManager));
        DevicesManagerActivity devices = waitForScreen(setting, DevicesManagerActivity.class);
        // The add button is tapped only after the device list has entries.
        waitUntil("the devices", () -> devices.mAdapter.getCount() > 0);
        tap(devices.findViewById(R.id.tvAdd));
        AddDeviceMenuActivity menu = waitForScreen(devices, AddDeviceMenuActivity.class);
        tap(menu.findViewById(R.id.tv_add_remote));
        return waitForScreen(menu, ChooseNewRemoteActivity.class);
    }

    /** Taps the kind's button: the screen it opens. */
    static Activity open(ChooseNewRemoteActivity choose, int kind) {
        // follow returns whatever screen the tap led to, so callers cast it to the one they
        // expect.
        tap(choose.findViewById(kind));
        return follow(choose);
    }

    /** Names the remote, puts it in the Bedroom and on the IR hub's channel 2 (RemoteChooseParamActivity, RepeaterParamActivity). */
    static void nameAreaRepeater(Activity editor, String name) {
        // The IR hub is used unless a test names another repeater.
        nameAreaRepeater(editor, name, "Living room IR hub");
    }

    /** The same on that repeater's second channel (a central-air converter's second node). */
    static void nameAreaRepeater(Activity editor, String name, String hub) {
        // A one-element array lets the lambda keep the screen follow returned.
        Activity[] param = {null};
        // The tap is repeated on every poll until it opens RemoteChooseParamActivity, since the
        // name row does nothing useful before the remote has loaded.
        waitUntil("the remote loaded", () -> {
            tap(editor.findViewById(R.id.tv_remote_name));
            return (param[0] = follow(editor)) instanceof RemoteChooseParamActivity;
        });
        ((EditText) param[0].findViewById(R.id.tv_value)).setText(name);
        tap(param[0].findViewById(R.id.btn_confirm));
        back(param[0], editor);

        tap(editor.findViewById(R.id.layout_remote_area));
        RemoteChooseParamActivity area = waitForScreen(editor, RemoteChooseParamActivity.class);
        // pick matches the first line of a row's text, so a label must be a whole first line.
        pick(area.findViewById(R.id.lv_value), "Bedroom");
        tap(area.findViewById(R.id.btn_confirm));
        back(area, editor);

        tap(editor.findViewById(R.id.layout_remote_repeater));
        RemoteChooseParamActivity repeater = waitForScreen(editor, RemoteChooseParamActivity.class);
        pick(repeater.findViewById(R.id.lv_value), hub);
        // Picking a repeater opens the channel screen from the repeater screen, not from the
        // editor.
        RepeaterParamActivity channel = waitForScreen(repeater, RepeaterParamActivity.class);
        ListView channels = channel.findViewById(R.id.listView);
        // Position 1 is the second row, which the gateway records as channel 2.
        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
        tap(channel.findViewById(R.id.btn_save));
        // Results go back in reverse order of opening: channel to repeater, then repeater to
        // editor.
        back(channel, repeater);
        back(repeater, editor);
    }

    /** IRLearnActivity for the key tapped on the screen: starts the learn, the hub takes the code in, the poll brings the test screen. */
    static IRTestActivity learn(IRLearnActivity learn, GatewayServer gateway, String hub, String code) {
        // Counting requests first makes the wait below see only a new request, so learn works on a
        // screen that has learned before.
        int asked = gateway.getLearnRequests().size();
        tap(learn.findViewById(R.id.btn_start));
        waitUntil("the hub in learn mode", () -> gateway.getLearnRequests().size() > asked);
        gateway.irCodeAt(hub, code);
        Activity[] test = {learn};
        waitUntil("the learned key", () -> {
            // The learn screen polls on a timer; moving the main looper's clock 250 ms each time
            // lets that poll run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return (test[0] = follow(learn)) instanceof IRTestActivity;
        });
        return (IRTestActivity) test[0];
    }

    /** Saves the learned key on the test screen and hands the results back through the learn screen to the one that opened it. */
    static void saveKey(IRTestActivity test, IRLearnActivity learn, Activity opener) {
        // Saving finishes the test screen, which has to happen before back can take its result.
        tap(test.findViewById(R.id.btn_save));
        waitUntil("the key saved", test::isFinishing);
        back(test, learn);
        back(learn, opener);
    }

    /** Taps the list row showing that text. */
    static void pick(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching the label plus a newline keeps a label such as "Bedroom" from matching a
            // longer one like "Bedroom 2".
            if (visibleTexts(list.getAdapter().getView(i, null, list)).startsWith(label + "\n")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Idling the main looper runs the work the click posted before the caller goes on.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No row with that label fails the test at once instead of leaving a later wait to time
        // out.
        throw new AssertionError("no " + label);
    }

    /** The screen finished with a result: hands it to the screen that asked for it, as Android would. */
    static void back(Activity finished, Activity caller) {
        // A screen that did not finish has no result to hand back, so this fails with the screen's
        // name.
        assertTrue(finished.getClass().getSimpleName() + " finished", finished.isFinishing());
        // The finished screen's own intent, result code and result intent are delivered to the
        // caller as one result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Running the main looper lets the caller act on the result before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** The view under root showing that text. */
    static View withText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The search walks every view under root; if nothing matches, get(0) throws.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static String texts(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Each id adds one line, so three ids give three lines each ending in a newline.
        for (int id : ids) sb.append(text(root, id)).append('\n');
        return sb.toString();
    }
}
