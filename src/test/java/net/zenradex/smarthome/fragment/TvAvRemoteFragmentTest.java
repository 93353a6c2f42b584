/*
 * Opens the TV/DVD remote screen and waits for its two remote pages. It taps ten buttons on the
 * page shown first and checks the keys the gateway receives for that remote. The keys are compared
 * as a sorted list, since they may arrive in any order.
 */
package net.zenradex.smarthome.fragment;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.currentPage;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.remoteKeys;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.Collections;
import java.util.List;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.TvDvdRemoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TvAvRemoteFragmentTest extends AppTestBase {

    /** The buttons whose key is not their own name, and a digit, which sends its text. */
    @Test
    public void buttonsSendTheirKeys() {
        loginAs("admin", "admin123");
        TvDvdRemoteActivity remotes = (TvDvdRemoteActivity) start(
                new Intent(RuntimeEnvironment.getApplication(), TvDvdRemoteActivity.class));
        ViewPager pager = remotes.findViewById(R.id.nav_viewpager);
        // The pager's count reaches 2 only once the remotes have loaded, so the current page can
        // be read after this.
        waitUntil("the remotes", () -> pager.getAdapter().getCount() == 2);
        // The current page is the one whose keys go to dev-tv-remote.
        View tv = currentPage(remotes);
        int[] buttons = {R.id.btn_remote_pause, R.id.btn_remote_fast, R.id.btn_remote_prev, R.id.btn_remote_next,
                R.id.btn_remote_slow, R.id.btn_remote_back, R.id.btn_remote_smenu, R.id.btn_ch_plus, R.id.btn_ch_sub,
                R.id.btn_remote_09};
        for (int button : buttons) tap(tv.findViewById(button));
        // The wait lasts until all ten keys, one per tapped button, have arrived.
        waitUntil("all keys", () -> remoteKeys(gateway, "dev-tv-remote").size() == buttons.length);
        // each key goes out on its own thread, so they may arrive in any order
        List<String> keys = remoteKeys(gateway, "dev-tv-remote");
        Collections.sort(keys);
        // Sorted, the digit button's key comes first as its text, 9, ahead of the named keys.
        assertEquals("[9, CH_NEXT, CH_PRE, END, FIRST, NEXT, PRE, RETURN, SETTING, STOP]", keys.toString());
    }
}
