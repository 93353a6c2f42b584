/*
 * Logs in and finds the custom home page fragment. It then scrolls that page's list to its last
 * row, the camera card, and taps reload to start the picture, then taps the picture to stop it.
 * The simulated camera's count of open channels tells whether a stream is running: one more while
 * it plays, back to the count from before once it stops.
 */
package net.zenradex.smarthome.customemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tutk.IOTC.SimulatedCamera;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.HomeActivity;
import net.zenradex.smarthome.fragment.CustomHomepageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomeHomepageCameraManagerTest extends AppTestBase {

    @Test
    public void cameraOnTheCustomHomePagePlaysOnTapAndStopsOnTapOfThePicture() {
        HomeActivity home = loginAs("admin", "admin123");
        // A one-element array lets the polling lambda hand the found fragment back out.
        Fragment[] page = {null};
        // The fragment can be registered before its view exists, so the wait lasts until one with
        // a view is found.
        waitUntil("the custom home page", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomHomepageFragment && f.getView() != null) page[0] = f;
            }
            return page[0] != null;
        });
        RecyclerView rows = page[0].getView().findViewById(R.id.recycler_view);
        int last = rows.getAdapter().getItemCount() - 1;
        rows.scrollToPosition(last);
        // The list creates view holders only for rows it has laid out, so the test waits after
        // scrolling until the last row has one.
        waitUntil("the camera row", () -> rows.findViewHolderForAdapterPosition(last) != null);
        View card = rows.findViewHolderForAdapterPosition(last).itemView;
        View reload = card.findViewById(R.id.image_reload);
        View spinner = card.findViewById(R.id.progressBar);
        assertEquals("Entrance camera", ((TextView) card.findViewById(R.id.tv_cam_status)).getText().toString());
        // The count taken before the tap serves as the baseline, so the checks compare with it
        // rather than with a fixed number.
        int open = SimulatedCamera.openChannels("ZRXP2PCAM00000000001");

        reload.performClick();
        // Playback counts as started only once both the spinner and the reload button are hidden.
        waitUntil("the picture", () -> spinner.getVisibility() == View.GONE && reload.getVisibility() == View.GONE);
        assertEquals(open + 1, SimulatedCamera.openChannels("ZRXP2PCAM00000000001"));

        card.findViewById(R.id.camView).performClick();
        // Checked straight after the click without waiting, so stopping has to take effect within
        // the click itself.
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(open, SimulatedCamera.openChannels("ZRXP2PCAM00000000001"));
    }
}
