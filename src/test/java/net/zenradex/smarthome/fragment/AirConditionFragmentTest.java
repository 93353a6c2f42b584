package net.zenradex.smarthome.fragment;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.openRemotes;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.remoteKeys;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirConditionFragmentTest extends AppTestBase {

    /**
     * The seeded remote has COOL 25 (wind 1), 26 (winds 1, 2), 27 (wind 1) and WARM 28 (wind 2), with COOL 26
     * wind 2 selected: the temperature stops at the ends of the mode's list, a wind the new temperature lacks
     * falls back to its first, the mode wraps and keeps the temperature position when it can, and the key sent
     * is AIR_VOLUME{wind}_{mode}_{temperature}.
     */
    @Test
    public void temperatureStopsAtTheEndsWindFallsBackAndModeWraps() {
        loginAs("admin", "admin123");
        View page = openRemotes(gateway, "dev-ac-remote");
        tap(page.findViewById(R.id.ib_temp_cut));
        tap(page.findViewById(R.id.ib_temp_cut));
        assertEquals("25", text(page, R.id.tv_disply_temp_num));
        tap(page.findViewById(R.id.ib_air_plug_send));
        waitUntil("key 1", () -> remoteKeys(gateway, "dev-ac-remote").size() == 1);
        for (int i = 0; i < 3; i++) tap(page.findViewById(R.id.ib_temp_add));
        assertEquals("27", text(page, R.id.tv_disply_temp_num));
        tap(page.findViewById(R.id.ib_air_plug_wind));
        tap(page.findViewById(R.id.ib_air_plug_send));
        waitUntil("key 2", () -> remoteKeys(gateway, "dev-ac-remote").size() == 2);

        tap(page.findViewById(R.id.ib_air_plug_model));
        assertEquals("Heat 28", text(page, R.id.tv_mode) + " " + text(page, R.id.tv_disply_temp_num));
        tap(page.findViewById(R.id.ib_air_plug_send));
        waitUntil("key 3", () -> remoteKeys(gateway, "dev-ac-remote").size() == 3);
        tap(page.findViewById(R.id.ib_air_plug_model));
        assertEquals("Cool 25", text(page, R.id.tv_mode) + " " + text(page, R.id.tv_disply_temp_num));
        tap(page.findViewById(R.id.ib_air_plug_send));
        waitUntil("key 4", () -> remoteKeys(gateway, "dev-ac-remote").size() == 4);

        assertEquals("[AIR_VOLUME1_COOL_25, AIR_VOLUME1_COOL_27, AIR_VOLUME2_WARM_28, AIR_VOLUME1_COOL_25]",
                remoteKeys(gateway, "dev-ac-remote").toString());
    }
}
