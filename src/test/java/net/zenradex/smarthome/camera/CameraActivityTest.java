package net.zenradex.smarthome.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.IOTC.SimulatedCamera;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest extends AppTestBase {
    static final String P2P_UID = "ZRXP2PCAM00000000001";

    /** A quick swipe across a view, from (x1, y1) to (x2, y2). */
    static void swipe(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void cameraTilePlaysEachCameraAndASwipeMovesTheP2PCamera() {
        HomeActivity home = loginAs("admin", "admin123");
        int open = SimulatedCamera.openChannels(P2P_UID);
        tapHomeTile(home, 7);
        CameraActivity screen = waitForScreen(home, CameraActivity.class);
        RecyclerView strip = screen.findViewById(R.id.recyclerview);
        View spinner = screen.findViewById(R.id.procDialog);
        View picture = screen.findViewById(R.id.camView);
        waitUntil("the cameras", () -> strip.getAdapter().getItemCount() == 3);
        String texts = visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Entrance camera") && texts.contains("Garage camera") && texts.contains("Garden camera"));
        // the first camera is a P2P one: its frames reach the screen and the spinner goes
        waitUntil("the first picture", () -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(open + 1, SimulatedCamera.openChannels(P2P_UID));

        int[] before = SimulatedCamera.panTilt(P2P_UID);
        swipe(picture, 300, 100, 20, 100);
        // the screen maps each fling direction to its PTZ command: a left swipe tilts, a down swipe pans
        assertArrayEquals(new int[]{before[0], before[1] + 1}, SimulatedCamera.panTilt(P2P_UID));
        swipe(picture, 150, 20, 150, 190);
        assertArrayEquals(new int[]{before[0] + 1, before[1] + 1}, SimulatedCamera.panTilt(P2P_UID));

        // the EZVIZ camera plays on the surface, with a token from the EZVIZ cloud
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil("the EZVIZ picture", () -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.surfaceview).getVisibility());
        assertEquals(View.GONE, picture.getVisibility());
        assertTrue(gateway.getEzvizTokens().containsKey("ezvizkey0001"));
        assertEquals(open, SimulatedCamera.openChannels(P2P_UID));

        // a camera whose UID nobody answers: the spinner keeps turning
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.VISIBLE, picture.getVisibility());
    }
}
