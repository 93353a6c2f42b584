/*
 * Drives the background music page against the simulated gateway. Each tap on the mode icon moves
 * the player's mode through 1, 2 and 0 with the matching icon. Next on the last track and previous
 * on the first send nothing. A volume set from outside reaches the seek bar through the page's
 * polling. The fragment is kept in a field so the teardown can pause it.
 */
package net.zenradex.smarthome.fragment;

import static net.zenradex.smarthome.activity.BgmPlayActivityTest.openPlayer;
import static net.zenradex.smarthome.activity.BgmPlayActivityTest.player;
import static net.zenradex.smarthome.activity.BgmPlayActivityTest.tapTrack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BgmPlayFragmentTest extends AppTestBase {

    private BgmPlayFragment player;

    /** Robolectric leaves the screen resumed after a test: stop the page's polling so it does not run on into later tests. */
    @After
    public void stopPolling() {
        // The field stays null if the test failed before the player page opened.
        if (player != null) player.onPause();
    }

    @Test
    public void modeCyclesThePlaylistEndsSendNothingAndThePageFollowsThePlayer() {
        player = openPlayer(loginAs("admin", "admin123"));
        View page = player.getView();
        ImageView mode = page.findViewById(R.id.iv_mode);
        // Parallel arrays: the n-th tap must give mode modes[n] and icon icons[n].
        int[] modes = {1, 2, 0};
        int[] icons = {R.mipmap.icon_one_loop, R.mipmap.icon_random_play, R.mipmap.icon_order_play};
        for (int i = 0; i < modes.length; i++) {
            // An effectively final copy of the index for use in the lambda.
            int n = i;
            mode.performClick();
            // Both the gateway's mode and the icon are waited on, as the icon may change only
            // after the reply.
            waitUntil("mode " + modes[n], () -> player(gateway).get("mode").getAsInt() == modes[n]
                    && shadowOf(mode.getDrawable()).getCreatedFromResId() == icons[n]);
        }

        TextView name = page.findViewById(R.id.tv_name);
        // Index 2 is the last track, Night.
        tapTrack(page, 2);
        waitUntil("the last track", () -> name.getText().toString().equals("Night"));
        page.findViewById(R.id.iv_right).performClick();
        // The latest dialog is not showing, so the tap past the end opened no waiting dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapTrack(page, 0);
        waitUntil("the first track", () -> name.getText().toString().equals("Morning"));
        page.findViewById(R.id.iv_left).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Previous on the first track leaves the gateway's position at 0.
        assertEquals(0, player(gateway).get("position").getAsInt());

        // another phone turns the volume up: the page's next poll shows it
        NetManager.getInstance().getBgmApi().setVolume("dev-bgm", 70, null);
        SeekBar volume = page.findViewById(R.id.seek_bar_volume);
        waitUntil("the new volume", () -> volume.getProgress() == 70);
    }
}
