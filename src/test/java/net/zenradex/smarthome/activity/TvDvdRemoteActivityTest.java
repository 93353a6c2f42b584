/*
 * Logs in, connects the gateway's pushes for admin and opens the remotes screen from home tile 4.
 * It checks that taps on the TV page and on the custom-remote page reach the test gateway as
 * remote commands. keys() filters the gateway's recorded commands by device id, keeping the order
 * they were recorded in. Each tap is followed by polling until the count grows, so the next tap is
 * sent only after the previous key has arrived.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.connectPushes;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.currentPage;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvDvdRemoteActivityTest extends AppTestBase {

    @Test
    public void tvAndCustomRemotesSendTheTappedKeys() {
        HomeActivity home = loginAs("admin", "admin123");
        connectPushes(gateway, "admin");
        tapHomeTile(home, 4);
        TvDvdRemoteActivity remotes = waitForScreen(home, TvDvdRemoteActivity.class);
        ViewPager pager = remotes.findViewById(R.id.nav_viewpager);
        // The pager is filled asynchronously with one page per remote, two in all.
        waitUntil("the remotes", () -> pager.getAdapter().getCount() == 2);
        assertEquals("Living room TV", text(remotes.getWindow().getDecorView(), R.id.titleName));

        View tv = currentPage(remotes);
        tap(tv.findViewById(R.id.btn_vol_plus));
        waitUntil("VOL_PLUS", () -> keys("dev-tv-remote").size() == 1);
        tap(tv.findViewById(R.id.btn_remote_05));
        waitUntil("5", () -> keys("dev-tv-remote").size() == 2);
        tap(tv.findViewById(R.id.btn_remote_on));
        waitUntil("ON", () -> keys("dev-tv-remote").size() == 3);
        assertEquals("[VOL_PLUS, 5, ON]", keys("dev-tv-remote").toString());
        // The ON key also sets the status of the TV's way on the gateway.
        assertEquals("ON", gateway.getWayStatus("way-tv"));
        View power = tv.findViewById(R.id.btn_remote_ok);
        // The OK button's background is checked by the drawable resource it was created from,
        // ok_on, once it has one.
        waitUntil("the TV shown on", () -> power.getBackground() != null
                && shadowOf(power.getBackground()).getCreatedFromResId() == R.drawable.ok_on);

        pager.setCurrentItem(1);
        assertEquals("Living room fan", text(remotes.getWindow().getDecorView(), R.id.titleName));
        View custom = currentPage(remotes);
        RecyclerView keys = custom.findViewById(R.id.recycler_view);
        // The custom remote's three keys and the name of its IR hub load asynchronously.
        waitUntil("the keys and their hub", () -> keys.getChildCount() == 3
                && text(custom, R.id.tv_repeater).equals("Living room IR hub"));
        // visibleTexts gives each key label followed by a newline, in list order.
        assertEquals("Power\nSpeed\nSwing\n", visibleTexts(keys));
        ImageView icon = keys.getChildAt(0).findViewById(R.id.image_log);
        waitUntil("the Power key's icon", () -> icon.getDrawable() != null);
        // The second key, Speed, must send FAN_SPEED.
        tap(keys.getChildAt(1).findViewById(R.id.ll_view));
        waitUntil("the Speed key", () -> keys("dev-custom-remote").size() == 1);
        assertEquals("FAN_SPEED", keys("dev-custom-remote").get(0));
    }

    private List<String> keys(String deviceId) {
        List<String> keys = new ArrayList<>();
        for (Map<String, String> command : gateway.getRemoteCommands()) {
            // Commands for other devices are skipped.
            if (deviceId.equals(command.get("id"))) keys.add(command.get("key"));
        }
        return keys;
    }
}
