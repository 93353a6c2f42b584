/*
 * Walks the custom home page in a tall window: the visible texts in row order, a light toggle, the
 * curtain's close button and position slider, and two scene taps. The gateway's state changes
 * arrive later, so each is polled. The last part stops the gateway and destroys the home activity
 * while a scene run is pending, to see the failure still close its dialog. customPage is shared
 * with other tests, and rowOf climbs from a label to its control row.
 */
package net.zenradex.smarthome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.Arrays;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.HomeActivity;
import net.zenradex.smarthome.activity.LcssDevListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The custom home page: its devices, scenes and cameras in the page's order, their controls, and scene runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CustomHomepageFragmentTest extends AppTestBase {

    @Test
    public void customPageShowsItsItemsControlsDevicesAndRunsATappedScene() {
        HomeActivity home = loginAs("admin", "admin123");
        View page = customPage(home);
        String shown = visibleTexts(page);
        // The prefix fixes the row order: the ceiling light off, the wall lamp on, the curtain at
        // 50 with its buttons, the scenes Home and Away, and then the camera.
        assertTrue(shown, shown.startsWith("OFF\nCeiling light\nON\nWall lamp\nLiving room curtain\nOpen\nStop\nClose\n50\n"
                + "Home\nAway\nEntrance camera\n"));

        toggleOf(page, "Ceiling light").performClick();
        waitUntil("the ceiling light on", () -> "ON".equals(gateway.getWayStatus("way-ceiling")));
        View curtain = rowOf(page, "Living room curtain");
        curtain.findViewById(R.id.close_radio_curtain).performClick();
        waitUntil("the curtain closing", () -> "OFF".equals(gateway.getWayStatus("way-curtain")));
        // The slider is set to 70 and the label shows 70 at once, but the gateway receives 30 (100
        // - 70).
        LcssDevListActivityTest.slide(curtain.findViewById(R.id.position_seekbar), 70);
        assertEquals("70", ((TextView) curtain.findViewById(R.id.position_curtain_value)).getText().toString());
        waitUntil("the curtain at 70", () -> Integer.valueOf(30).equals(gateway.getWayBrightness("way-curtain")));

        ((View) LcssDevListActivityTest.find(page, "Away").getParent()).findViewById(R.id.ll_content_view).performClick();
        // The progress dialog is shown on the tap itself, before any reply.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil("the scene run", () -> gateway.getSceneRuns().equals(Arrays.asList("scene-away")));
        // The Away scene turns off the ceiling light that was switched on above, and also the wall
        // lamp.
        assertEquals("OFF", gateway.getWayStatus("way-ceiling"));
        assertEquals("OFF", gateway.getWayStatus("way-wall-lamp"));
        waitUntil("the reply", () -> {
            // Each poll advances the main looper by 600 ms, so a delayed dismissal posted on it
            // gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return !progress.isShowing();
        });

        // a run that fails once the home screen is gone ends quietly
        gateway.stop();
        ((View) LcssDevListActivityTest.find(page, "Home").getParent()).findViewById(R.id.ll_content_view).performClick();
        // The dialog opened for the Home run, taken before the home activity is destroyed.
        Dialog failing = ShadowDialog.getLatestDialog();
        // The activity is destroyed while the run is still waiting; the failure that follows must
        // still close the dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        waitUntil("the failure", () -> !failing.isShowing());
    }

    /** The first custom page of the home screen, once its rows (the camera last) are laid out. */
    public static View customPage(HomeActivity home) {
        // A one-element array lets the polling lambda hand the fragment back out.
        CustomHomepageFragment[] page = {null};
        waitUntil("the custom page", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomHomepageFragment && f.getView() != null) page[0] = (CustomHomepageFragment) f;
            }
            // The wait also lasts until the camera's text appears; the camera is the last row, so
            // every row is laid out by then.
            return page[0] != null && visibleTexts(page[0].getView()).contains("Entrance camera");
        });
        return page[0].getView();
    }

    private static View rowOf(View page, String text) {
        View view = LcssDevListActivityTest.find(page, text);
        // Climbs parents until a view holds a curtain slider or an on/off toggle; a label outside
        // any such row would climb past the root.
        while (view.findViewById(R.id.position_seekbar) == null && view.findViewById(R.id.on_off_btn) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Returns null when the row found has a slider but no toggle.
     */
    private static android.widget.ToggleButton toggleOf(View page, String wayName) {
        return rowOf(page, wayName).findViewById(R.id.on_off_btn);
    }
}
