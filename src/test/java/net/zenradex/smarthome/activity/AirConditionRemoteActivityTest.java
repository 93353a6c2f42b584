/*
 * Drives the air-remote screens from the home screen's air tile against the in-process test
 * gateway, reading back what the gateway recorded: the keys sent to each remote device, way
 * statuses, device JSON and saved schedules. Each test logs in, opens the list, opens a row into
 * the remote screen's current pager page and taps its controls, waiting on gateway state rather
 * than on timing. The static helpers at the end (tap, text, pickTime, tapPopupItem, currentPage,
 * openRemotes, remoteKeys, connectPushes) are shared with other screen tests. The last test
 * restarts the gateway on a trimmed seed, so it must run before anything else in it touches the
 * gateway.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.MyFragmentPagerAdapter;
import net.zenradex.smarthome.fragment.AirConditionFragment;
import net.zenradex.smarthome.fragment.ThermostatFragment;
import net.zenradex.smarthome.socket.SocketService;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirConditionRemoteActivityTest extends AppTestBase {

    @Test
    public void airConditionerListsTheRemotesAndSendsTheSteppedKey() {
        AirConditionRemoteListActivity list = openAirTile(loginAs("admin", "admin123"));
        // All row texts run together in one string, so the assertions below only check that each
        // name occurs somewhere in it.
        String names = rowTexts(list);
        assertTrue(names, names.contains("Bedroom air conditioner") && names.contains("Hall central air")
                && names.contains("Fresh air system") && names.contains("Study fresh air") && names.contains("Guest room air"));
        assertFalse("a TV pair remote is not an air remote", names.contains("Guest room TV"));

        // the row's switch turns the AC on with its selected key
        tap(row(list, "Bedroom air conditioner").findViewById(R.id.on_off_btn));
        waitUntil("switched on", () -> "ON".equals(gateway.getWayStatus("way-ac")));
        // The row's switch sends whatever key the remote has selected, here the 26-degree cool
        // key, and records it as the device's first command.
        assertEquals("[AIR_VOLUME2_COOL_26]", remoteKeys(gateway, "dev-ac-remote").toString());

        View page = openRow(list, "Bedroom air conditioner");
        assertEquals("Cool", text(page, R.id.tv_mode));
        assertEquals("26", text(page, R.id.tv_disply_temp_num));
        // One step up turns the shown 26 into 27; nothing is sent until the send button is tapped.
        tap(page.findViewById(R.id.ib_temp_add));
        assertEquals("27", text(page, R.id.tv_disply_temp_num));
        tap(page.findViewById(R.id.ib_air_plug_send));

        waitUntil("the key sent", () -> remoteKeys(gateway, "dev-ac-remote").size() == 2);
        assertEquals("AIR_VOLUME1_COOL_27", remoteKeys(gateway, "dev-ac-remote").get(1));
        // The sent key is stored back on the device as its selected key, which the next switch-on
        // would send.
        assertTrue(gateway.getDeviceJson("dev-ac-remote").contains("\"AIR_VOLUME1_COOL_27\"},\"selected\":true"));
    }

    @Test
    public void centralAirStepsModeAndTemperatureAndFollowsThePush() {
        AirConditionRemoteListActivity list = openAirTile(loginAs("admin", "admin123"));
        // Pushes must be connected before the switch tap so the gateway's OFF status can reach the
        // screen.
        connectPushes(gateway, "admin");
        View page = openRow(list, "Hall central air");
        CompoundButton onOff = page.findViewById(R.id.checked_on_off);
        assertTrue(onOff.isChecked());
        assertEquals("Cool", text(page, R.id.tv_mode));
        assertEquals("Room temperature: 29\u2103", text(page, R.id.tv_display_house_temp));

        // One mode step from Cool gives Heat, and the temperature step then gives 27; the key sent
        // encodes both as AIR_VOLUME2_WARM_27.
        tap(page.findViewById(R.id.ib_air_plug_model));
        tap(page.findViewById(R.id.ib_temp_add));
        assertEquals("Heat", text(page, R.id.tv_mode));
        assertEquals("27", text(page, R.id.tv_disply_temp_num));
        tap(page.findViewById(R.id.ib_air_plug_send));
        waitUntil("the key sent", () -> remoteKeys(gateway, "dev-central-air").size() == 1);
        assertEquals("AIR_VOLUME2_WARM_27", remoteKeys(gateway, "dev-central-air").get(0));

        // a tap on the switch sends OFF; the box shows what the gateway then pushes
        onOff.setPressed(true);
        onOff.performClick();
        onOff.setPressed(false);
        // Right after the click the box still reads on; only the gateway's pushed status unchecks
        // it, which the next line waits for.
        assertTrue(onOff.isChecked());
        waitUntil("the pushed OFF on screen", () -> !onOff.isChecked());
        assertEquals("OFF", gateway.getWayStatus("way-central-air"));
        // Switching off keeps the mode and temperature the page last showed.
        assertEquals("Heat", text(page, R.id.tv_mode));
        assertEquals("27", text(page, R.id.tv_disply_temp_num));
    }

    @Test
    public void freshAirShowsIndoorAirAndSendsWindModeAndPower() {
        AirConditionRemoteListActivity list = openAirTile(loginAs("admin", "admin123"));
        View page = openRow(list, "Fresh air system");
        // The indoor readings arrive after the page opens, so the PM2.5 label is awaited before
        // the other labels are read.
        waitUntil("the indoor air", () -> text(page, R.id.pm25_label).equals("28"));
        assertEquals("23\u2103", text(page, R.id.temperature_label));
        assertEquals("3100ppm", text(page, R.id.co2_label));
        assertEquals("--%", text(page, R.id.humidity_label));
        assertEquals("On", text(page, R.id.dev_on_off_status_label));
        assertEquals("手动", text(page, R.id.fresh_air_mode_label));
        assertEquals("3", text(page, R.id.fresh_air_wind_label));

        tap(page.findViewById(R.id.fan_btn));
        tapPopupItem("+");
        // The "+" item raises the wind from 3 to 4, and the gateway's centralAir value is awaited
        // before the label is checked.
        waitUntil("the wind sent", () -> "4".equals(air("dev-fresh-air").get("currentSelectedAirValue").getAsString()));
        assertEquals("4", text(page, R.id.fresh_air_wind_label));

        tap(page.findViewById(R.id.fresh_air_mode_btn));
        tapPopupItem("净化");
        // Picking the "净化" mode also sets the air value to 9 and the exhaust value to 0, and
        // disables the fan button.
        waitUntil("the mode sent", () -> "CLEANSING".equals(air("dev-fresh-air").get("currentSelectedAirMode").getAsString()));
        assertEquals("9", air("dev-fresh-air").get("currentSelectedAirValue").getAsString());
        assertEquals("0", air("dev-fresh-air").get("currentSelectedExhaustValue").getAsString());
        assertEquals("净化", text(page, R.id.fresh_air_mode_label));
        assertFalse(page.findViewById(R.id.fan_btn).isEnabled());

        tap(page.findViewById(R.id.on_off_btn));
        waitUntil("switched off", () -> "OFF".equals(gateway.getWayStatus("way-fresh-air")));
        assertEquals("Off", text(page, R.id.dev_on_off_status_label));
    }

    @Test
    public void freshAirSettingsDailyTimerAndScheduleList() {
        AirConditionRemoteListActivity list = openAirTile(loginAs("admin", "admin123"));
        View page = openRow(list, "Fresh air system");
        tap(page.findViewById(R.id.fresh_air_setting_btn));
        AirFreshAirSettingActivity settings = waitForScreen(list, AirFreshAirSettingActivity.class);
        // The settings screen reads the remaining filter time from the device as shown.
        assertEquals("剩余滤网时间:120小时", text(settings.getWindow().getDecorView(), R.id.strainerRemainingTime_label));
        CompoundButton circulation = settings.findViewById(R.id.nei_xun_btn);
        assertFalse("inner circulation is the sixth way, off", circulation.isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.zi_wai_xian_button)).isChecked());
        // The inner-circulation toggle switches its own way, which the gateway then reports as ON.
        tap(circulation);
        waitUntil("circulation on", () -> "ON".equals(gateway.getWayStatus("way-fresh-circulation")));

        tap(settings.findViewById(R.id.air_fresh_timer_btn));
        AirFreshTimerSettingActivity timer = waitForScreen(settings, AirFreshTimerSettingActivity.class);
        pickTime(timer.findViewById(R.id.power_on_text_view), 22, 0);
        pickTime(timer.findViewById(R.id.power_off_text_view), 6, 30);
        // The on-time label here is not zero-padded, so 22:00 reads "22:0".
        assertEquals("22:0", text(timer.getWindow().getDecorView(), R.id.power_on_text_label));
        tap(timer.findViewById(R.id.lvSave));
        waitUntil("saved", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = JsonParser.parseString(gateway.getScheduleJson("AAAdev-fresh-air")).getAsJsonObject();
        assertEquals("DAY", saved.get("repeatType").getAsString());
        // An off time of 6:30 the next morning after a 22:00 on time is saved as the offset 8
        // hours 30 minutes, written "8#30".
        assertEquals("8#30", saved.get("endActionTimeStr").getAsString());
        JsonObject action = saved.getAsJsonArray("deviceList").get(0).getAsJsonObject();
        assertEquals("way-fresh-air OPEN CLOSE", action.get("wayId").getAsString() + " "
                + action.get("actionType").getAsString() + " " + action.get("endActionType").getAsString());

        // the study's fresh air has the schedule list instead of the settings
        View study = openRow(list, "Study fresh air");
        // The study's fresh air hides the settings button and offers the schedule list, where the
        // timer saved above appears.
        assertEquals(View.GONE, study.findViewById(R.id.fresh_air_setting_btn).getVisibility());
        tap(study.findViewById(R.id.schedule_time_btn));
        ScheduleListActivity schedules = waitForScreen(list, ScheduleListActivity.class);
        ListView rows = schedules.findViewById(R.id.listView);
        waitUntil("the timer listed", () -> rows.getAdapter().getCount() == 1);
        String row = visibleTexts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("22:00"));
    }

    /**
     * Three air remotes or fewer skip the list: one page each, in the gateway's order, a dot per page, the title
     * following the page; an AC remote gets the AC panel and a paired remote the thermostat panel.
     */
    @Test
    public void threeRemotesOpenAtOnceAsPages() throws Exception {
        // This test needs a different seed, so the shared gateway is stopped and a new one is
        // started on the seed file with every device whose id starts with "dev-fresh-air" removed.
        gateway.stop();
        JsonObject seed = JsonParser.parseString(GatewayServer.readSeedFile()).getAsJsonObject();
        JsonArray devices = seed.getAsJsonArray("devices");
        // Removing from the end keeps the indices of the entries not yet visited valid.
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).getAsJsonObject().get("id").getAsString().startsWith("dev-fresh-air")) devices.remove(i);
        }
        gateway = new GatewayServer(seed.toString(), 0, 0, GatewayServer.DISCOVERY_PORT, 0).start();
        // The app is pointed at the new gateway before logging in, so every request goes to it.
        pointAppAt(gateway);

        HomeActivity home = loginAs("admin", "admin123");
        tapHomeTile(home, 2);
        AirConditionRemoteActivity remote = waitForScreen(home, AirConditionRemoteActivity.class);
        ViewPager pager = remote.findViewById(R.id.nav_viewpager);
        ViewGroup dots = remote.findViewById(R.id.ll_point_container);
        // With only the three remaining air remotes, the tile opens the remote screen directly,
        // with one page and one dot per remote.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals("Bedroom air conditioner", text(remote.getWindow().getDecorView(), R.id.titleName));
        assertTrue(((MyFragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof AirConditionFragment);

        pager.setCurrentItem(2);
        assertEquals("Guest room air", text(remote.getWindow().getDecorView(), R.id.titleName));
        // Moving to the third page enables its dot, disables the first one and retitles the
        // screen.
        assertTrue(dots.getChildAt(2).isEnabled() && !dots.getChildAt(0).isEnabled());
        View paired = currentPage(remote);
        assertTrue(((MyFragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof ThermostatFragment);
        // The paired remote's page is a thermostat panel showing its mode and temperature.
        assertEquals("Heat 22", text(paired, R.id.tv_mode) + " " + text(paired, R.id.tv_disply_temp_num));
    }

    // --- helpers ---
    /** Starts the push socket service the login asked for and waits until the gateway knows the user. */
    static void connectPushes(GatewayServer gateway, String user) {
        // Drains the services the app asked to start, skipping each one until the push socket
        // service's intent is reached.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !SocketService.class.getName().equals(intent.getComponent().getClassName())) {
            // other services
        }
        // The service is built and started by hand with that intent, as Robolectric only records
        // start requests.
        Robolectric.buildService(SocketService.class, intent).create().startCommand(0, 1);
        // The push socket counts as connected only once the gateway lists the user among its
        // socket users.
        waitUntil("the push socket", () -> gateway.getSocketUsers().contains(user));
    }

    private AirConditionRemoteListActivity openAirTile(HomeActivity home) {
        tapHomeTile(home, 2);
        AirConditionRemoteListActivity list = waitForScreen(home, AirConditionRemoteListActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        // The list fills asynchronously; an empty adapter means the remotes have not arrived yet.
        waitUntil("the air remotes", () -> rows.getAdapter().getCount() > 0);
        return list;
    }

    private static String rowTexts(AirConditionRemoteListActivity list) {
        ListView rows = list.findViewById(R.id.listView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, so its texts reflect the adapter's
            // data, not what is on screen.
            sb.append(visibleTexts(rows.getAdapter().getView(i, null, rows)));
        }
        return sb.toString();
    }

    private static View row(AirConditionRemoteListActivity list, String name) {
        ListView rows = list.findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Taps go to this freshly built row view, whose listeners the adapter has set just as
            // for an on-screen row.
            View row = rows.getAdapter().getView(i, null, rows);
            if (text(row, R.id.device_name).equals(name)) return row;
        }
        // Failing with every row's text shows what the list held instead.
        throw new AssertionError("no row " + name + " in " + rowTexts(list));
    }

    /** Taps the list row of the named remote; answers the page the remote screen then shows. */
    private static View openRow(AirConditionRemoteListActivity list, String name) {
        tap(row(list, name).findViewById(R.id.item_layout));
        AirConditionRemoteActivity remote = waitForScreen(list, AirConditionRemoteActivity.class);
        assertEquals(name, text(remote.getWindow().getDecorView(), R.id.titleName));
        return currentPage(remote);
    }

    public static View currentPage(Activity remote) {
        ViewPager pager = remote.findViewById(R.id.nav_viewpager);
        // The adapter hands back the fragment for the current position; its view may not exist
        // yet, hence the wait.
        Fragment page = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitUntil("the page", () -> page.getView() != null);
        return page.getView();
    }

    public static void tap(View view) {
        view.performClick();
        // Clicks often post work to the main thread, and idling the looper runs it before the
        // caller reads the screen.
        ShadowLooper.idleMainLooper();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the item with that text in the pop-up menu on screen. */
    public static void tapPopupItem(String label) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The pop-up's content is taken as a flat group of text views, one per item.
        ViewGroup items = (ViewGroup) popup.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(label)) {
                tap(items.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no " + label + " in the pop-up: " + visibleTexts(items));
    }

    /** Taps a time field, sets the picker that pops up and confirms. */
    public static void pickTime(View field, int hour, int minute) {
        tap(field);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TimePicker picker = popup.findViewById(R.id.air_fresh_time_picker);
        // The picker's values are set directly, and only the OK button hands them to the screen.
        picker.setHour(hour);
        picker.setMinute(minute);
        tap(popup.findViewById(R.id.air_fresh_timer_ok_btn));
    }

    /** Opens the remote screen with the gateway's devices ("id", or "id:TYPE:FUNCTION_TYPE" to see it as another kind). */
    public static View openRemotes(GatewayServer gateway, String... specs) {
        Devices devices = new Devices();
        for (String spec : specs) {
            // With three parts, the device's type and functionType are overridden, so the same
            // gateway device can be shown as another kind of remote.
            String[] parts = spec.split(":");
            JsonObject json = JsonParser.parseString(gateway.getDeviceJson(parts[0])).getAsJsonObject();
            if (parts.length == 3) {
                json.addProperty("type", parts[1]);
                json.addProperty("functionType", parts[2]);
            }
            devices.getDevices().add(new Gson().fromJson(json, Device.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirConditionRemoteActivity.class);
        // The screen is started straight by intent with the built device list, without going
        // through the home screen or the list.
        intent.putExtra("deviceList", devices);
        return currentPage(start(intent));
    }

    /** The keys sent to a remote device, in order. */
    public static List<String> remoteKeys(GatewayServer gateway, String deviceId) {
        List<String> keys = new ArrayList<>();
        // Commands for other devices are skipped; keys stay in the order the gateway received
        // them.
        for (Map<String, String> command : gateway.getRemoteCommands()) {
            if (deviceId.equals(command.get("id"))) keys.add(command.get("key"));
        }
        return keys;
    }

    private JsonObject air(String deviceId) {
        // Reads the device's current centralAir object from the gateway, so each call sees the
        // latest state.
        return JsonParser.parseString(gateway.getDeviceJson(deviceId)).getAsJsonObject().getAsJsonObject("centralAir");
    }
}
