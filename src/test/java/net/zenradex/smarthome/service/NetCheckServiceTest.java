/*
 * Exercises how NetCheckService responds to connectivity broadcasts. With no network the home
 * screen shows the network_tips banner; on Wi-Fi the gateway is found through LAN discovery
 * probes, and on mobile data through the cloud at the loopback host. The gateway is restarted
 * between steps, so each lookup has to store the new HTTP port in SnbAppContext.port. A second
 * test points the broadcast address where nothing answers, which forces the Wi-Fi lookup onto the
 * cloud, then clears the gateway id so the house list opens.
 */
package net.zenradex.smarthome.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.HomeActivity;
import net.zenradex.smarthome.activity.LoginActivity;
import net.zenradex.smarthome.activity.SelectHouseActivity;
import net.zenradex.smarthome.bean.SnbAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetCheckServiceTest extends AppTestBase {

    /**
     * Marker for networkChanges meaning no active network; it only has to differ from the
     * ConnectivityManager type constants passed in.
     */
    private static final int NONE = -1;

    @Test
    public void networkChangesFindTheGatewayAgain() throws Exception {
        LoginActivity login = chooseGateway();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // chooseGateway must already have started the service; the test then drives its lifecycle
        // itself through buildService.
        assertEquals(NetCheckService.class.getName(), intent.getComponent().getClassName());
        ServiceController<NetCheckService> service = Robolectric.buildService(NetCheckService.class, intent).create().startCommand(0, 1);
        // The 70-second limit at the end is measured from here: 70000 ms leaves ten seconds past
        // the one-minute check.
        long created = System.currentTimeMillis();
        typeLogin(login, "admin", "admin123");
        HomeActivity home = waitForScreen(login, HomeActivity.class);
        View screen = home.getWindow().getDecorView();
        String tips = home.getString(R.string.network_tips);

        networkChanges(NONE);
        waitUntil("the red banner", () -> visibleTexts(screen).contains(tips));

        moveGateway();
        networkChanges(ConnectivityManager.TYPE_WIFI);
        // Success means the app stored the HTTP port of the gateway that moveGateway just started.
        waitUntil("the gateway found on the LAN", () -> SnbAppContext.port == gateway.getHttpPort());
        // Recorded probes show that the Wi-Fi path found the gateway by LAN discovery.
        assertFalse(gateway.getDiscoveryProbes().isEmpty());

        moveGateway();
        networkChanges(ConnectivityManager.TYPE_MOBILE);
        waitUntil("the gateway found through the cloud", () -> SnbAppContext.port == gateway.getHttpPort());
        // moveGateway made a new gateway, so this list only holds probes sent since then; the
        // mobile path must send none.
        assertTrue(gateway.getDiscoveryProbes().isEmpty());
        assertEquals(GatewayServer.LOOPBACK, SnbAppContext.host);

        // the service's check each minute reaches the cloud and takes the banner down
        while (visibleTexts(screen).contains(tips) && System.currentTimeMillis() < created + 70000) {
            ShadowLooper.idleMainLooper();
            // The sleep gives the service's own threads time to run between idles of the main
            // looper.
            Thread.sleep(100);
        }
        assertFalse(visibleTexts(screen).contains(tips));
        service.destroy();
    }

    /**
     * The Wi-Fi lookup falls back to the cloud when the LAN is silent, and without a chosen gateway
     * the house list opens.
     */
    @Test
    public void lookupRules() {
        // With the gateway's id set, the cloud lookup can find it; clearing the id later leads to
        // the house list instead.
        SnbAppContext.id = gateway.getServerId();
        // Only create() is called here, unlike the first test, which also sends a start command.
        ServiceController<NetCheckService> service = Robolectric.buildService(NetCheckService.class).create();
        // a loopback address where no run's gateway listens (README gives runs .1 and .2)
        SnbAppContext.broadcastAddress = "127.0.0.254";
        networkChanges(ConnectivityManager.TYPE_WIFI);
        waitUntil("the gateway found through the cloud", () -> SnbAppContext.port == gateway.getHttpPort());
        // The cloud lookup also leaves lang set; en is what this run expects.
        assertEquals("en", SnbAppContext.lang);

        SnbAppContext.id = "";
        networkChanges(ConnectivityManager.TYPE_MOBILE);
        // getNextStartedActivity removes one started intent per call, so the condition keeps
        // polling until the house list appears among them.
        waitUntil("the house list", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SelectHouseActivity.class.getName());
        });
        service.destroy();
    }

    /** The gateway comes back on other ports (its cloud too, which the settings follow). */
    private void moveGateway() throws Exception {
        gateway.stop();
        // DISCOVERY_PORT is passed so the LAN probes can still reach the gateway; the other port
        // arguments are 0.
        gateway = new GatewayServer(GatewayServer.readSeedFile(), 0, 0, GatewayServer.DISCOVERY_PORT, 0).start();
        // The app's cloud setting follows the new cloud port, otherwise the mobile lookup would
        // ask the stopped gateway.
        SnbAppContext.cloudServerWebPort = gateway.getCloudPort();
    }

    /** Sets the phone's active network (NONE for none) and lets the system announce the change. */
    private static void networkChanges(int type) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A CONNECTED NetworkInfo of the given type, or null for NONE, is what
        // getActiveNetworkInfo returns from now on.
        shadowOf(cm).setActiveNetworkInfo(type == NONE ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the registered receivers before
        // returning.
        ShadowLooper.idleMainLooper();
    }
}
