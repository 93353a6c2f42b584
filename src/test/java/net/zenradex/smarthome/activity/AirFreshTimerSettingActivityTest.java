/*
 * Checks that the fresh-air timer screen saves a daily on/off timer to the gateway, shows it again
 * when reopened, and saves a cleared form. It also checks that an on time alone is kept. The
 * screen is opened directly by intent with the device read from the gateway. Each save waits for
 * its own "Saved" toast, and the stored schedule is then re-read from the gateway.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.pickTime;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirFreshTimerSettingActivityTest extends AppTestBase {

    /**
     * A saved timer comes back with its on time and its off time (on time plus the saved offset); cleared, it
     * is saved with no time, no offset and no closing action.
     */
    @Test
    public void savedTimerIsShownAgainAndClearedWithoutClosing() {
        loginAs("admin", "admin123");
        View screen = openTimer();
        pickTime(screen.findViewById(R.id.power_on_text_view), 8, 0);
        pickTime(screen.findViewById(R.id.power_off_text_view), 17, 30);
        ((ToggleButton) screen.findViewById(R.id.schedule_on_off_button)).setChecked(true);
        save(screen);
        // 8:00 on and 17:30 off are 9 hours 30 minutes apart, saved as "9#30".
        assertEquals("9#30", schedule().get("endActionTimeStr").getAsString());
        assertEquals("ON", schedule().get("status").getAsString());

        View again = openTimer();
        // A reopened screen loads the saved timer asynchronously and shows zero-padded times.
        waitUntil("the saved timer", () -> text(again, R.id.power_on_text_label).equals("08:00"));
        assertEquals("17:30", text(again, R.id.power_off_text_label));
        // This button clears the on time; together with the unchecked toggle, the next save is the
        // cleared form checked below.
        tap(again.findViewById(R.id.power_on_timer_button));
        ((ToggleButton) again.findViewById(R.id.schedule_on_off_button)).setChecked(false);
        save(again);
        JsonObject cleared = schedule();
        assertEquals("OFF", cleared.get("status").getAsString());
        // A cleared timer is stored with time 0 and an empty offset, and its action keeps an
        // actionType but has no endActionType.
        assertEquals(0, cleared.get("time").getAsLong());
        assertEquals("", cleared.get("endActionTimeStr").getAsString());
        JsonObject action = cleared.getAsJsonArray("deviceList").get(0).getAsJsonObject();
        assertTrue(action.has("actionType"));
        assertFalse(action.has("endActionType"));

        // an on time alone, with no off time, is kept
        pickTime(again.findViewById(R.id.power_on_text_view), 7, 15);
        save(again);
        // The stored time is a millisecond instant whose local HH:mm is the picked 7:15.
        assertEquals("07:15", new SimpleDateFormat("HH:mm").format(new Date(schedule().get("time").getAsLong())));
    }

    private View openTimer() {
        Device device = new Gson().fromJson(gateway.getDeviceJson("dev-fresh-air"), Device.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirFreshTimerSettingActivity.class);
        intent.putExtra("device", device);
        return start(intent).getWindow().getDecorView();
    }

    private void save(View screen) {
        // Resetting first means the wait sees this save's toast, not the "Saved" left by an
        // earlier save.
        ShadowToast.reset();
        tap(screen.findViewById(R.id.lvSave));
        waitUntil("saved", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject schedule() {
        return JsonParser.parseString(gateway.getScheduleJson("AAAdev-fresh-air")).getAsJsonObject();
    }
}
