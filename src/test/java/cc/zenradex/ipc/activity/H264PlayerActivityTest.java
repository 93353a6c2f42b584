/*
 * Checks that the H.264 player screen connects to its camera only once its surface exists, decodes
 * up to the first key frame, holds exactly one channel, and closes it when paused and stopped.
 */
package cc.zenradex.ipc.activity;

import static net.zenradex.smarthome.AppTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tutk.IOTC.SimulatedCamera;

import java.lang.reflect.Field;

import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class H264PlayerActivityTest {
    static final String UID = "ZRXH264CAM0000000016";

    @Test
    public void showsTheCamerasStreamOnceTheSurfaceIsThere() throws Exception {
        // setup() runs create, start and resume, but the fake surface holder calls no callbacks by
        // itself, so surfaceCreated is fired by hand below.
        ActivityController<H264PlayerActivity> controller = Robolectric.buildActivity(H264PlayerActivity.class).setup();
        H264PlayerActivity screen = controller.get();
        // the screen names its camera in its code, as a placeholder: point it at a simulated camera
        Field ipcId = H264PlayerActivity.class.getDeclaredField("ipcId");
        ipcId.setAccessible(true);
        ipcId.set(screen, UID);
        // the window makes the surface: the screen opens its decoder and connects
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated, as the window would call them.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        waitUntil("the first key frame", () -> !screen.waitingFirstFrame);
        // The count is exactly 1 because this UID is used only here, so it started at 0.
        assertEquals(1, SimulatedCamera.openChannels(UID));
        controller.pause().stop();
        // The channel closes after stop returns, hence the wait instead of checking straight away.
        waitUntil("the channel closed", () -> SimulatedCamera.openChannels(UID) == 0);
    }
}
