package net.zenradex.smarthome.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.HomeActivity;
import net.zenradex.smarthome.activity.LoginActivity;
import net.zenradex.smarthome.bean.SnbAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The network banner when the phone is online (as Robolectric starts) but the cloud is not; a class of its own, as the service's threads outlive a test. */
@RunWith(RobolectricTestRunner.class)
public class NetCheckServiceCloudTest extends AppTestBase {

    /** Online, but the cloud does not answer: the service's check each minute shows the banner. */
    @Test
    public void unreachableCloudShowsTheBanner() {
        LoginActivity login = chooseGateway();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<NetCheckService> service = Robolectric.buildService(NetCheckService.class, intent).create().startCommand(0, 1);
        typeLogin(login, "admin", "admin123");
        HomeActivity home = waitForScreen(login, HomeActivity.class);
        View screen = home.getWindow().getDecorView();
        String tips = home.getString(R.string.network_tips);
        assertFalse(visibleTexts(screen).contains(tips));

        SnbAppContext.cloudServerWebPort = 1; // nothing listens there
        long end = System.currentTimeMillis() + 70000;
        while (!visibleTexts(screen).contains(tips) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(visibleTexts(screen).contains(tips));
        service.destroy();
    }
}
