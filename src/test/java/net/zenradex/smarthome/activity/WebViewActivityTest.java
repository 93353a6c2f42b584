/*
 * Checks the web page screen against the gateway's HTTP port. The page URL is loaded, then
 * reloaded signed once the page starts, and the signed URL serves only the requested device type.
 * The test then calls the page's JavaScript bridge directly. It first runs the replace-device flow
 * through the search and replace screens, then each navigation call in turn, and ends with logout.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The gateway's web pages: the page is loaded signed, and its script's bridge ("Client") opens the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppTestBase {

    @Test
    public void signedPageAndItsBridge() throws Exception {
        HomeActivity home = loginAs("admin", "admin123");
        // cur_type=SWITCH asks for switches only, and the html check relies on it: the switch
        // appears and the dimmer does not.
        String page = "http://" + GatewayServer.LOOPBACK + ":" + gateway.getHttpPort() + "/front_dev_list.html?cur_type=SWITCH";
        WebViewActivity web = (WebViewActivity) start(new Intent(home, WebViewActivity.class).putExtra("url", page));
        WebView view = web.findViewById(R.id.wv);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // the page starts: the client loads it again, signed, and the gateway serves it
        shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
        String signed = shadowOf(view).getLastLoadedUrl();
        // The signed URL is fetched directly to see what the gateway serves for it.
        try (InputStream in = new URL(signed).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Living room switch") && !html.contains("Bedroom dimmer"));
        }

        // the page's Replace button: search, then replace the switch with the device found
        WebViewActivity.WebAppInterface client = (WebViewActivity.WebAppInterface) shadowOf(view).getJavascriptInterface("Client");
        client.openReplaceDevUI("dev-living-switch", "AC", 15, "");
        SearchDevActivity search = waitForScreen(web, SearchDevActivity.class);
        // The main looper is advanced 21 seconds so that the search screen's delayed steps run and
        // it opens the replace screen.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        ReplaceDevActivity replace = waitForScreen(search, ReplaceDevActivity.class);
        ListView found = replace.findViewById(R.id.lv_replace_dev);
        waitUntil("the device found", () -> found.getAdapter().getCount() == 1);
        replace.findViewById(R.id.btn_replace).performClick();
        // Success is read from the gateway's record of the switch rather than from the screen.
        waitUntil("the switch replaced", () -> gateway.getDeviceJson("dev-living-switch").contains("00158D0000000901"));

        client.gotoRestoreDataView();
        waitForScreen(web, RecoverDataActivity.class);
        client.gotoSettingUi();
        waitForScreen(web, SettingActivity.class);
        client.gotoDeviceList();
        waitForScreen(web, DevicesManagerActivity.class);
        client.gotoHome();
        waitForScreen(web, HomeActivity.class);
        // Going home also finishes the web screen, yet its bridge is still used afterwards for
        // logout.
        assertTrue(web.isFinishing());
        client.gotoLogout();
        // Logout opens the login screen with the logout extra set.
        assertTrue(waitForScreen(web, LoginActivity.class).getIntent().getBooleanExtra("logout", false));
    }
}
