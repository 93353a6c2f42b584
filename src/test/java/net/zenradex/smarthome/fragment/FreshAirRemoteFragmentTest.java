/*
 * Drives the fresh-air remote page against the simulated gateway through its exhaust, mode and fan
 * popups. After each step that should send, it waits on the gateway's count of recorded commands.
 * A step that should send nothing is checked by the next waited count, which is then still one
 * more than before. At the end the five commands are compared by their mode, wind and exhaust
 * values.
 */
package net.zenradex.smarthome.fragment;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.openRemotes;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tapPopupItem;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreshAirRemoteFragmentTest extends AppTestBase {

    /**
     * On a fresh-air module (winds 0-9): a stepped exhaust goes out with MANUAL; MUTE sets wind and exhaust to 10,
     * shown as "--", and locks fan and exhaust; CLEANSING sets wind 9 and exhaust 0; a wind step past 9 sends
     * nothing.
     */
    @Test
    public void exhaustStepsModesFixTheLevelsAndWindStopsAtNine() {
        loginAs("admin", "admin123");
        View page = openRemotes(gateway, "dev-fresh-air");
        // the air-quality poll that the page starts shows the device's own levels again when it comes
        waitUntil("the air quality", () -> text(page, R.id.avg_pm25_co2_hint).startsWith("1小时"));
        tap(page.findViewById(R.id.exhaust_btn_layout));
        tapPopupItem("-");
        waitUntil("command 1", () -> gateway.getRemoteCommands().size() == 1);
        // The exhaust stepped down from 3 to 2, which goes out as MANUAL 3 2.
        assertEquals("2", text(page, R.id.fresh_air_exhaust_label));
        tap(page.findViewById(R.id.exhaust_btn_layout));
        // There is no wait here; the next wait, for two commands after MUTE, proves this tap sent
        // nothing.
        tapPopupItem("2"); // the current level, between + and -: nothing to send

        tap(page.findViewById(R.id.fresh_air_mode_btn));
        tapPopupItem("静音");
        waitUntil("command 2", () -> gateway.getRemoteCommands().size() == 2);
        // Both levels are 10 under MUTE, so each label shows "--".
        assertEquals("-- --", text(page, R.id.fresh_air_wind_label) + " " + text(page, R.id.fresh_air_exhaust_label));
        // The fan and exhaust buttons are both disabled while MUTE is on.
        assertFalse(page.findViewById(R.id.fan_btn).isEnabled() || page.findViewById(R.id.exhaust_btn).isEnabled());

        tap(page.findViewById(R.id.fresh_air_mode_btn));
        tapPopupItem("净化");
        waitUntil("command 3", () -> gateway.getRemoteCommands().size() == 3);
        tap(page.findViewById(R.id.fresh_air_mode_btn));
        tapPopupItem("手动");
        // Going back to MANUAL keeps CLEANSING's wind 9 and exhaust 0.
        waitUntil("command 4", () -> gateway.getRemoteCommands().size() == 4);
        assertTrue(page.findViewById(R.id.fan_btn).isEnabled());
        tap(page.findViewById(R.id.fan_btn));
        // A wind step up from 9 sends nothing: after the "-" below only five commands exist, and
        // the wind shows 8.
        tapPopupItem("+");
        tap(page.findViewById(R.id.fan_btn));
        tapPopupItem("-");
        waitUntil("command 5", () -> gateway.getRemoteCommands().size() == 5);
        assertEquals("8", text(page, R.id.fresh_air_wind_label));

        // The commands are kept in the order sent, so each index lines up with one step above.
        List<Map<String, String>> sent = gateway.getRemoteCommands();
        assertEquals("MANUAL 3 2|MUTE 10 10|CLEANSING 9 0|MANUAL 9 0|MANUAL 8 0",
                levels(sent.get(0)) + "|" + levels(sent.get(1)) + "|" + levels(sent.get(2)) + "|" + levels(sent.get(3))
                        + "|" + levels(sent.get(4)));
    }

    private static String levels(Map<String, String> command) {
        // A key missing from the command shows as "null" in the joined text.
        return command.get("mode") + " " + command.get("wind") + " " + command.get("exhaust");
    }
}
