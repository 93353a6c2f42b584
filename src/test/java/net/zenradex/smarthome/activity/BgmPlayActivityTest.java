/*
 * Drives the background-music player page from the home screen's music tile against the in-process
 * test gateway, whose "dev-bgm" device holds the player's state in its bgMusic object. openPlayer
 * reaches the first page and waits until it shows the player's name. The test then works each
 * control and waits until both the page and the gateway agree. The page polls while resumed, so
 * the page is kept in a field and paused after the test.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.fragment.BgmPlayFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BgmPlayActivityTest extends AppTestBase {

    /** From the home screen's music tile to the first player's page, once it shows the player's state. */
    public static BgmPlayFragment openPlayer(HomeActivity home) {
        tapHomeTile(home, 10);
        BgmPlayActivity screen = waitForScreen(home, BgmPlayActivity.class);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // A one-element array lets the wait's lambda hand the page it found back to the method.
        BgmPlayFragment[] page = {null};
        waitUntil("the player's page", () -> {
            if (pager.getAdapter().getCount() == 0) return false;
            // The page's fragment is created and committed by hand: instantiateItem adds it and
            // finishUpdate commits the transaction.
            page[0] = (BgmPlayFragment) pager.getAdapter().instantiateItem(pager, 0);
            pager.getAdapter().finishUpdate(pager);
            // The page counts as ready only once its name label has text, i.e. the player's state
            // has reached it.
            return page[0].getView() != null && ((TextView) page[0].getView().findViewById(R.id.tv_name)).length() > 0;
        });
        return page[0];
    }

    /** The player's state in the gateway: its bgMusic. */
    public static JsonObject player(GatewayServer gateway) {
        return JsonParser.parseString(gateway.getDeviceJson("dev-bgm")).getAsJsonObject().getAsJsonObject("bgMusic");
    }

    /** Taps the playlist row at a position. */
    public static void tapTrack(View page, int position) {
        RecyclerView tracks = page.findViewById(R.id.recycler_view_name);
        // The row holder exists only for positions the recycler view has laid out.
        tracks.findViewHolderForAdapterPosition(position).itemView.findViewById(android.R.id.text1).performClick();
    }

    static int icon(View page, int id) {
        // Compares the icons by the resource each drawable was created from.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Moves a slider to a value and lets go of it. */
    static void slide(View page, int id, int value) {
        SeekBar bar = page.findViewById(id);
        bar.setProgress(value);
        // The listener is called by hand, as setProgress alone does not report a release.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Kept so that stopPolling can pause it after the test.
     */
    private BgmPlayFragment player;

    /** Robolectric leaves the screen resumed after a test: stop the page's polling so it does not run on into later tests. */
    @After
    public void stopPolling() {
        if (player != null) player.onPause();
    }

    @Test
    public void musicTileShowsThePlayerAndItsControlsDriveIt() throws InterruptedException {
        HomeActivity home = loginAs("admin", "admin123");
        player = openPlayer(home);
        View page = player.getView();
        String texts = visibleTexts(player.getActivity().getWindow().getDecorView());
        // The visible texts in screen order include the name and the playlist rows with the
        // track's start and end times.
        assertTrue(texts, texts.contains("Living room music\n") && texts.contains("Morning\nMorning\nEvening\nNight\n00:00\n03:00"));
        assertEquals(30, ((SeekBar) page.findViewById(R.id.seek_bar_volume)).getProgress());
        assertEquals(R.mipmap.icon_play, icon(page, R.id.iv_play));

        page.findViewById(R.id.iv_play).performClick();
        waitUntil("playing", () -> icon(page, R.id.iv_play) == R.mipmap.icon_pause);
        // The gateway stores playing as state 1; paused is state 0 (checked below).
        assertEquals(1, player(gateway).get("state").getAsInt());

        page.findViewById(R.id.iv_right).performClick();
        waitUntil("the next track", () -> text(page, R.id.tv_name).equals("Evening"));
        assertEquals(1, player(gateway).get("position").getAsInt());
        page.findViewById(R.id.iv_left).performClick();
        waitUntil("the previous track", () -> text(page, R.id.tv_name).equals("Morning"));
        // Tapping the third playlist row jumps to "Night" and sets the gateway's position to 2.
        tapTrack(page, 2);
        waitUntil("the third track", () -> text(page, R.id.tv_name).equals("Night"));
        assertEquals(2, player(gateway).get("position").getAsInt());

        page.findViewById(R.id.iv_mode).performClick();
        waitUntil("single loop", () -> icon(page, R.id.iv_mode) == R.mipmap.icon_one_loop);
        assertEquals(1, player(gateway).get("mode").getAsInt());

        slide(page, R.id.seek_bar_volume, 55);
        waitUntil("the volume", () -> player(gateway).get("volume").getAsInt() == 55);
        slide(page, R.id.seek_bar, 60000);
        // Progress is in milliseconds: 60000 ms shows as "01:00".
        waitUntil("a minute in", () -> text(page, R.id.tv_start).equals("01:00"));
        assertEquals(60000, player(gateway).get("progress").getAsInt());

        page.findViewById(R.id.iv_play).performClick();
        waitUntil("paused", () -> icon(page, R.id.iv_play) == R.mipmap.icon_play);
        assertEquals(0, player(gateway).get("state").getAsInt());

        // a reply that comes while the screen is paused starts no polling
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player.getActivity());
        page.findViewById(R.id.iv_play).performClick();
        waitUntil("played", () -> player(gateway).get("state").getAsInt() == 1);
        // About 1.5 seconds of looper runs give any polling the chance to update the page. The
        // play icon staying unchanged shows that the reply started no polling.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertEquals(R.mipmap.icon_play, icon(page, R.id.iv_play));
    }
}
