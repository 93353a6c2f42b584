/*
 * Opens the hall's central air remote as a fresh-air thermostat. It steps the temperature past
 * both ends and the wind and mode past their last values, then sends once and checks the key,
 * mode, temperature and wind of the single command.
 */
package net.zenradex.smarthome.fragment;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.openRemotes;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.Map;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThermostatFragmentTest extends AppTestBase {

    /**
     * The hall's central air (temperatures 24-28, winds 1-3, modes COOL, WARM, VENTILATE) as a fresh-air
     * thermostat: the temperature stops at both ends, wind and mode wrap, and the send carries the key plus
     * mode, temp and wind.
     */
    @Test
    public void stepsStopOrWrapAndAThermostatSendsModeTemperatureAndWind() {
        loginAs("admin", "admin123");
        View page = openRemotes(gateway, "dev-central-air:THERMOSTAT_FRESH_AIR:TEMPRATURE_CTL");
        for (int i = 0; i < 3; i++) tap(page.findViewById(R.id.ib_temp_add));
        // Three taps up end on 28, the top; further taps cannot go past it.
        assertEquals("28", text(page, R.id.tv_disply_temp_num));
        for (int i = 0; i < 5; i++) tap(page.findViewById(R.id.ib_temp_cut));
        // Five taps down from 28 would reach 23, but the temperature stops at 24.
        assertEquals("24", text(page, R.id.tv_disply_temp_num));
        // wind 2 -> 3 -> wraps to 1
        tap(page.findViewById(R.id.ib_air_plug_wind));
        tap(page.findViewById(R.id.ib_air_plug_wind));
        // Two mode taps reach the third mode, VENTILATE, shown as Fan; a third tap wraps round to
        // Cool.
        tap(page.findViewById(R.id.ib_air_plug_model));
        tap(page.findViewById(R.id.ib_air_plug_model));
        assertEquals("Fan", text(page, R.id.tv_mode));
        tap(page.findViewById(R.id.ib_air_plug_model));
        assertEquals("Cool", text(page, R.id.tv_mode));
        tap(page.findViewById(R.id.ib_air_plug_send));

        // The gateway records the send only later, so the test waits for the first command.
        waitUntil("the command", () -> !gateway.getRemoteCommands().isEmpty());
        Map<String, String> command = gateway.getRemoteCommands().get(0);
        // The key joins wind 1, COOL and 24 in the AIR_VOLUME form, and the same three values also
        // go out as separate fields.
        assertEquals("AIR_VOLUME1_COOL_24 COOL 24 1", command.get("key") + " " + command.get("mode") + " "
                + command.get("temp") + " " + command.get("wind"));
    }
}
