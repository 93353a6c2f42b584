/*
 * Robolectric tests that log in, tap a tile of the default home page to open LcssDevListActivity,
 * drive its views (area tabs, switches, sliders, curtain radios, the lock's password dialog, group
 * pop-ups), and then check the state the test gateway records for each way or device. The checks
 * wait on the gateway, because commands travel over the network before its state changes. Two
 * tests hand-run SocketService through listenToPushes so that gateway pushes reach the open list.
 * Login must come first, since listenToPushes takes the service intent that login queued. The
 * curtain-rules test bypasses the socket and sends SYNC_STATUS broadcasts itself through push. The
 * helpers find views by the text they show: find walks the tree, row climbs from that text to the
 * row tagged with a device id, and wayRow climbs to the nearest ancestor holding a switch.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.socket.SocketMessage;
import net.zenradex.smarthome.socket.SocketMessageType;
import net.zenradex.smarthome.socket.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

/** The device lists behind the default home page's tiles: lights, curtains, sockets, locks, security. */
@RunWith(RobolectricTestRunner.class)
public class LcssDevListActivityTest extends AppTestBase {

    /**
     * Tile positions on the default home page, passed through openTile to tapHomeTile; position 1
     * opens scenes, as in SceneActivityTest.
     */
    private static final int LIGHT = 0, CURTAIN = 3, SOCKET = 5, FINGERPRINT = 6, SECURITY = 8;

    @Test
    public void lightTileListsLightsByAreaAndAreaAllOffFollowsThePush() {
        HomeActivity home = loginAs("admin", "admin123");
        // Listening starts before the list opens, so the gateway's state push after all-off
        // reaches this screen.
        listenToPushes(gateway, "admin");
        LcssDevListActivity list = openTile(home, LIGHT);
        String shown = visibleTexts(list.getWindow().getDecorView());
        // The expected substrings take one shown text per line in view order: the area tabs, then
        // a device name followed by each way name and its state.
        assertTrue(shown, shown.contains("All\nLiving room\nBedroom\n"));
        assertTrue(shown, shown.contains("Living room switch\nCeiling light\nOFF\nWall lamp\nON\n"));

        tab(list, "Bedroom").performClick();
        // Switching tabs hides other areas' rows as GONE rather than dropping them, so row() still
        // finds the living room switch.
        waitUntil("the Bedroom tab", () -> row(list, "Living room switch").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(list, "Bedroom dimmer").getVisibility());

        // On the Bedroom tab, all-off covers only that area: the bed light goes OFF while the
        // living room's wall lamp stays ON.
        list.findViewById(R.id.all_off_btn).performClick();
        waitUntil("the bed light off", () -> "OFF".equals(gateway.getWayStatus("way-bed-light")));
        assertEquals("ON", gateway.getWayStatus("way-wall-lamp"));
        // The switch's checked state is checked only after the gateway's push, not right after the
        // click.
        waitUntil("the pushed state on screen", () -> !toggle(list, "Bed light").isChecked());
    }

    @Test
    public void lightTileSwitchesDimsAndTunesLights() {
        LcssDevListActivity list = openTile(loginAs("admin", "admin123"), LIGHT);

        // The ceiling light was shown OFF after login, so one tap sends ON.
        toggle(list, "Ceiling light").performClick();
        waitUntil("the ceiling light on", () -> "ON".equals(gateway.getWayStatus("way-ceiling")));

        View bedLight = wayRow(list, "Bed light");
        // The label updates while moving, but the command goes out on release, which slide fires
        // by hand.
        slide(bedLight.findViewById(R.id.dim_seekbar), 30);
        assertEquals("Brightness:30", ((TextView) bedLight.findViewById(R.id.dim_switch_value)).getText().toString());
        waitUntil("brightness 30", () -> Integer.valueOf(30).equals(gateway.getWayBrightness("way-bed-light")));
        slide(bedLight.findViewById(R.id.tem_seekbar), 80);
        assertEquals("Color temperature:80", ((TextView) bedLight.findViewById(R.id.tem_switch_value)).getText().toString());
        // Colour temperature ends up in the device's JSON as colorTemp, not in the way's
        // brightness; the next line shows that tuning it left the brightness at 30.
        waitUntil("colour temperature 80", () -> gateway.getDeviceJson("dev-bedroom-dimmer").contains("\"colorTemp\":80"));
        assertEquals(Integer.valueOf(30), gateway.getWayBrightness("way-bed-light"));
    }

    @Test
    public void lightTileColoursRgbLightsSendsRemoteKeysAndControlsLightGroups() {
        LcssDevListActivity list = openTile(loginAs("admin", "admin123"), LIGHT);

        LinearLayout swatches = row(list, "Hall colour light").findViewById(R.id.ll_color_list);
        // The first swatch is red: the gateway records the device's rgb as "255,0,0".
        swatches.getChildAt(0).performClick();
        waitUntil("the light red", () -> gateway.getDeviceJson("dev-rgb").contains("\"rgb\":\"255,0,0\""));

        find(list.findViewById(R.id.device_list_layout), "D+").performClick();
        // Map.equals compares entries regardless of order, so the LinkedHashMap only fixes the
        // order the command prints in.
        Map<String, String> command = new LinkedHashMap<>();
        command.put("id", "dev-strip-remote");
        command.put("key", "DIM_PLUS");
        waitUntil("the remote key sent", () -> gateway.getRemoteCommands().contains(command));

        find(list.findViewById(R.id.group_list_view), "Lamps").performClick();
        // Tapping a group opens a PopupWindow rather than a new screen; Robolectric keeps the
        // latest one on the application's shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Lamps", ((TextView) popup.findViewById(R.id.group_name_view)).getText().toString());
        // The group's all-off switches off only its members, the bed light and ceiling light, and
        // leaves the wall lamp ON.
        popup.findViewById(R.id.all_off_btn).performClick();
        waitUntil("the group off", () -> "OFF".equals(gateway.getWayStatus("way-bed-light")));
        assertEquals("OFF", gateway.getWayStatus("way-ceiling"));
        assertEquals("ON", gateway.getWayStatus("way-wall-lamp"));
    }

    @Test
    public void curtainTileOpensStopsClosesAndPositionsTheCurtain() {
        LcssDevListActivity list = openTile(loginAs("admin", "admin123"), CURTAIN);
        View curtain = row(list, "Living room curtain");
        // Curtain and lock lists hide the all-on/all-off bar.
        assertEquals(View.GONE, list.findViewById(R.id.all_on_off_bar).getVisibility());
        assertTrue(((RadioButton) curtain.findViewById(R.id.stop_radio_curtain)).isChecked());
        // A starting position of 50 means a stored brightness of 50 (100 minus 50).
        assertEquals("Position:50", ((TextView) curtain.findViewById(R.id.position_curtain_value)).getText().toString());

        curtain.findViewById(R.id.open_radio_curtain).performClick();
        // Open, stop and close map to way statuses ON, STOP and OFF.
        waitUntil("the curtain opening", () -> "ON".equals(gateway.getWayStatus("way-curtain")));
        curtain.findViewById(R.id.stop_radio_curtain).performClick();
        waitUntil("the curtain stopped", () -> "STOP".equals(gateway.getWayStatus("way-curtain")));
        curtain.findViewById(R.id.close_radio_curtain).performClick();
        waitUntil("the curtain closing", () -> "OFF".equals(gateway.getWayStatus("way-curtain")));

        slide(curtain.findViewById(R.id.position_seekbar), 70);
        assertEquals("Position:70", ((TextView) curtain.findViewById(R.id.position_curtain_value)).getText().toString());
        assertTrue(((RadioButton) curtain.findViewById(R.id.open_radio_curtain)).isChecked());
        // Position 70 is stored as brightness 100 − 70 = 30, with status ON and the open radio
        // checked.
        waitUntil("the curtain at 70", () -> Integer.valueOf(30).equals(gateway.getWayBrightness("way-curtain")));
        assertEquals("ON", gateway.getWayStatus("way-curtain"));
    }

    @Test
    public void socketTileSwitchesTheSocketOnAndOff() {
        LcssDevListActivity list = openTile(loginAs("admin", "admin123"), SOCKET);
        String shown = visibleTexts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("All\nKitchen\nKitchen socket\nOFF\n"));
        ToggleButton socket = toggle(list, "Kitchen socket");
        socket.performClick();
        waitUntil("the socket on", () -> "ON".equals(gateway.getWayStatus("way-socket")));
        // The second tap comes only after 300 ms of simulated main-looper time, so work the first
        // tap posted has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        socket.performClick();
        waitUntil("the socket off", () -> "OFF".equals(gateway.getWayStatus("way-socket")));
        assertFalse(socket.isChecked());
    }

    @Test
    public void fingerprintTileOpensTheLockOnlyWithItsPassword() {
        LcssDevListActivity list = openTile(loginAs("admin", "admin123"), FINGERPRINT);
        View lock = row(list, "Front door lock");
        assertEquals(View.GONE, list.findViewById(R.id.all_on_off_bar).getVisibility());

        typePassword(lock, "1111");
        // A wrong password leaves the lock OFF and only shows a toast.
        waitUntil("the wrong-password toast", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("OFF", gateway.getWayStatus("way-lock"));

        typePassword(lock, "2468");
        waitUntil("the lock open", () -> "ON".equals(gateway.getWayStatus("way-lock")));
    }

    /** A lock command that cannot reach the gateway takes the listener's failure path: the same password error. */
    @Test
    public void lockShowsThePasswordErrorWhenTheGatewayIsUnreachable() throws Exception {
        LcssDevListActivity list = openTile(loginAs("admin", "admin123"), FINGERPRINT);
        // Binding port 0 on the loopback address gets a free port; leaving the try closes it, so
        // commands sent to SnbAppContext.port are then refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(GatewayServer.LOOPBACK))) {
            SnbAppContext.port = closed.getLocalPort();
        }
        typePassword(row(list, "Front door lock"), "2468");
        waitUntil("the failure toast", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // The lock stays OFF, as it does with a wrong password.
        assertEquals("OFF", gateway.getWayStatus("way-lock"));
    }

    @Test
    public void securityTileSwitchesAllAlarmsOnAndFollowsThePush() {
        HomeActivity home = loginAs("admin", "admin123");
        listenToPushes(gateway, "admin");
        LcssDevListActivity list = openTile(home, SECURITY);
        ToggleButton siren = toggle(list, "Entrance siren");
        assertFalse(siren.isChecked());
        // All-on covers only this list's security devices: the siren turns ON while the socket way
        // stays OFF.
        list.findViewById(R.id.all_on_btn).performClick();
        waitUntil("the siren on", () -> "ON".equals(gateway.getWayStatus("way-siren")));
        assertEquals("OFF", gateway.getWayStatus("way-socket"));
        waitUntil("the pushed state on screen", siren::isChecked);
    }

    /**
     * The list's rules: a curtain position is 100 minus the stored brightness, snapped to 100 from 95 up; a
     * slider let go at 95 or more sends a plain CLOSE; a push copies status and brightness onto the shown ways.
     */
    @Test
    public void curtainPositionFollowsBrightnessAndSnapsToClosed() {
        LcssDevListActivity list = openTile(loginAs("admin", "admin123"), CURTAIN);
        View curtain = row(list, "Living room curtain");
        TextView position = curtain.findViewById(R.id.position_curtain_value);
        SeekBar slider = curtain.findViewById(R.id.position_seekbar);

        // Brightness 30 gives Position 70.
        push(list, "{\"id\":\"dev-curtain\",\"type\":\"CURTAIN\",\"deviceWayList\":[{\"id\":\"way-curtain\",\"status\":\"STOP\",\"brightness\":30}]}");
        assertEquals("Position:70", position.getText().toString());
        // Brightness 3 gives 97, which is 95 or more, so the label, slider and close radio snap to
        // 100.
        push(list, "{\"id\":\"dev-curtain\",\"type\":\"CURTAIN\",\"deviceWayList\":[{\"id\":\"way-curtain\",\"status\":\"OFF\",\"brightness\":3}]}");
        assertEquals("Position:100", position.getText().toString());
        assertEquals(100, slider.getProgress());
        assertTrue(((RadioButton) curtain.findViewById(R.id.close_radio_curtain)).isChecked());

        // Letting go at 96 sends CLOSE (status OFF) and leaves the stored brightness at 50.
        slide(slider, 96);
        assertTrue(((RadioButton) curtain.findViewById(R.id.close_radio_curtain)).isChecked());
        waitUntil("the curtain closing", () -> "OFF".equals(gateway.getWayStatus("way-curtain")));
        assertEquals("a CLOSE keeps the position", Integer.valueOf(50), gateway.getWayBrightness("way-curtain"));
    }

    // --- helpers ---

    /** Taps a tile of the default home page and waits for its device list to load. */
    static LcssDevListActivity openTile(HomeActivity home, int position) {
        tapHomeTile(home, position);
        LcssDevListActivity list = waitForScreen(home, LcssDevListActivity.class);
        // The tab bar becomes visible once the device list has loaded.
        waitUntil("the device list", () -> list.findViewById(R.id.rl_tab).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Runs the push service that login started, and waits until the gateway knows the app's socket. */
    static void listenToPushes(GatewayServer gateway, String user) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // The loop pops started-service intents, discarding the others, until it reaches
        // SocketService; if login queued none, the queue yields null and getComponent throws.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(SocketService.class.getName()));
        // Robolectric records started services but never runs them, so the service is created and
        // given a start command (flags 0, start id 1) by hand.
        Robolectric.buildService(SocketService.class, intent).create().startCommand(0, 1);
        waitUntil("the app's push socket", () -> gateway.getSocketUsers().contains(user));
    }

    /** Delivers a SYNC_STATUS push for a device as SocketService broadcasts it. */
    private static void push(LcssDevListActivity list, String deviceJson) {
        SocketMessage message = new SocketMessage("", deviceJson, SocketMessageType.SYNC_STATUS.toString(), false);
        // The action is the message type's name; the JSON of the SocketMessage rides in the
        // "message" extra.
        Intent intent = new Intent(SocketMessageType.SYNC_STATUS.toString());
        intent.putExtra("message", new Gson().toJson(message));
        LocalBroadcastManager.getInstance(list).sendBroadcast(intent);
        // LocalBroadcastManager delivers through a handler on the main looper, so idling it runs
        // the list's receiver before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves a slider to a value and lets go of it. */
    public static void slide(SeekBar bar, int progress) {
        // setProgress from code fires no start or stop tracking callbacks.
        bar.setProgress(progress);
        // Release is delivered by hand to the listener the shadow stored, which is where the list
        // sends its command.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Taps a lock's open button and confirms the password dialog with a password. */
    private static void typePassword(View lock, String password) {
        lock.findViewById(R.id.open_btn_lock).performClick();
        // The dialog's custom view is taken to be the password field, so it is cast to TextView
        // and filled directly.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static RadioButton tab(LcssDevListActivity list, String title) {
        RadioGroup tabs = list.findViewById(R.id.rg_nav_content);
        // Area tabs are radio buttons in rg_nav_content, matched by their exact title.
        return (RadioButton) find(tabs, title);
    }

    /** The device's row in the list (tagged with its id), found by the device name it shows. */
    static View row(LcssDevListActivity list, String deviceName) {
        View view = find(list.findViewById(R.id.device_list_layout), deviceName);
        while (!(view.getTag() instanceof String)) view = (View) view.getParent();
        return view;
    }

    /** The row of one way (or of a one-way device), found by the name it shows. */
    static View wayRow(LcssDevListActivity list, String name) {
        View view = find(list.findViewById(R.id.device_list_layout), name);
        while (view.findViewById(R.id.on_off_btn) == null) view = (View) view.getParent();
        return view;
    }

    static ToggleButton toggle(LcssDevListActivity list, String name) {
        // Goes through wayRow, so the name may be a way name or the name of a one-way device.
        return wayRow(list, name).findViewById(R.id.on_off_btn);
    }

    /** The text view under root showing exactly this text. */
    public static TextView find(View root, String text) {
        // Depth-first, pre-order: the first TextView whose full text equals the argument wins;
        // partial matches don't count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when nothing under root matches; row and wayRow would then fail on their climb.
        return null;
    }
}
