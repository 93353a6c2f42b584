/*
 * Checks pairing from the watch list screen with a watch listening on the loopback address. The
 * test taps the pair button, answers the scan request with the watch's code as the scan result,
 * and then waits for the third step. It expects the success tip, and expects the watch to hold the
 * gateway's server id.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.watch.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchListActivityTest extends AppTestBase {

    @Test
    public void aScannedWatchAnswersThePairingDatagramAndIsPaired() throws Exception {
        loginAs("admin", "admin123");
        // The watch is created before the screen so that it is listening when pairing starts. The
        // finally block closes it even when an assertion fails.
        WatchStandIn watch = new WatchStandIn(GatewayServer.LOOPBACK, "ZRXWATCH0016");
        try {
            Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), WatchListActivity.class));
            screen.findViewById(R.id.paired_watch_btn).performClick();
            // The pair button starts the scanner for a result. Its intent is kept so that the
            // reply can be matched to that request.
            Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
            // the scanner stand-in decodes nothing: the screen gets the watch's code as the scanner returns it
            shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                    new Intent().putExtra("result_type", 1).putExtra("result_string", "ZRXWATCH0016"));
            // The third step becoming visible is taken as the sign that the watch has answered.
            waitUntil("the watch's answer", () -> screen.findViewById(R.id.watch_list_step3).getVisibility() == View.VISIBLE);
            assertEquals(screen.getString(R.string.Paired_SUCCESS), ((TextView) screen.findViewById(R.id.paired_message_tip)).getText().toString());
            assertEquals(gateway.getServerId(), watch.pairedServerId());
        } finally {
            watch.close();
        }
    }
}
