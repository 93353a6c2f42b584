/*
 * Checks the home screen after login against the gateway: the pager's pages for each user, the
 * page dots, the message button and the popup menu's settings, house switch and exit. pageKinds
 * turns the pager's fragments into a list of kind names so one assertion checks their order, and
 * menu opens the popup and taps one button in it. The second test restarts the gateway with an
 * edited seed, so the page order follows that seed's customPages and their users.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SimpleFragmentPageAdapter;
import net.zenradex.smarthome.bean.MainFefreshMessage;
import net.zenradex.smarthome.fragment.CustomHomepageFragment;
import net.zenradex.smarthome.fragment.DefaultHomePageFragment;
import net.zenradex.smarthome.push.MessageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

    @Test
    public void pagesMessagesAndMenuForAdminThenAnna() {
        HomeActivity home = loginAs("admin", "admin123");
        assertEquals("[Custom, Default]", pageKinds(home));
        LinearLayout dots = home.findViewById(R.id.pointContainer);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(2, dots.getChildCount());
        // The enabled dot marks the current page: dot 0 at start, dot 1 once the pager moves to
        // page 1.
        assertTrue(dots.getChildAt(0).isEnabled());
        ((ViewPager) home.findViewById(R.id.nav_viewpager)).setCurrentItem(1);
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        waitUntil("the custom page's devices", () -> visibleTexts(home.getWindow().getDecorView()).contains("Ceiling light"));
        String texts = visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Zenradex Test Home") && texts.contains("Light"));

        home.findViewById(R.id.btn_msg).performClick();
        // The message button is checked only by the next started intent, which must name
        // MessageActivity.
        assertEquals(MessageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        menu(home, R.id.show_setting_btn);
        waitForScreen(home, SettingActivity.class);
        menu(home, R.id.switch_house_btn);
        waitForScreen(home, SelectHouseActivity.class);

        // Exit finishes the home screen and opens login with the logout extra set to true.
        menu(home, R.id.exit_btn);
        assertTrue(home.isFinishing());
        LoginActivity login = waitForScreen(home, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("logout", false));
        typeLogin(login, "anna", "anna123");
        HomeActivity annaHome = waitForScreen(login, HomeActivity.class);
        // her "Anna" page allows the default home, so the grid stands in its place
        assertEquals("[Custom, Default]", pageKinds(annaHome));
        waitUntil("her page's devices", () -> visibleTexts(annaHome.getWindow().getDecorView()).contains("Ceiling light"));
        // Anna's page shows the ceiling light but not the bed light.
        assertFalse(visibleTexts(annaHome.getWindow().getDecorView()).contains("Bed light"));
        menu(annaHome, R.id.show_setting_btn);
        // Anna may not open the settings: a toast says so and no activity is started.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Admin never gets a page that allows the default home, only the grid last; another user gets
     * the grid in that page's place; when the query fails admin falls back to the grid alone.
     */
    @Test
    public void whichPagesAUserGets() throws Exception {
        // The gateway is restarted on an edited seed: Anna's page, with admin added to its users,
        // swaps places with the first page, and the app is pointed at the new server.
        gateway.stop();
        JsonObject seed = JsonParser.parseString(GatewayServer.readSeedFile()).getAsJsonObject();
        // Anna's page, shared with admin, comes first
        JsonArray pages = seed.getAsJsonArray("customPages");
        JsonObject annaPage = pages.get(1).getAsJsonObject();
        annaPage.getAsJsonArray("users").add("admin");
        pages.set(1, pages.get(0));
        pages.set(0, annaPage);
        gateway = new GatewayServer(seed.toString(), 0, 0, GatewayServer.DISCOVERY_PORT, 0).start();
        pointAppAt(gateway);

        HomeActivity home = loginAs("anna", "anna123");
        // Anna's page allows the default home, so the grid takes its first place.
        assertEquals("[Default, Custom]", pageKinds(home));
        menu(home, R.id.exit_btn);
        LoginActivity login = waitForScreen(home, LoginActivity.class);
        typeLogin(login, "admin", "admin123");
        HomeActivity adminHome = waitForScreen(login, HomeActivity.class);
        // Admin is a user of that page too but still gets the custom page first and the grid last.
        assertEquals("[Custom, Default]", pageKinds(adminHome));

        // With the gateway stopped, the refresh message plus pause and resume make the screen ask
        // again; the query fails and only the grid remains.
        gateway.stop();
        // as after the custom pages were edited: the home screen asks again when it comes back
        EventBus.getDefault().post(new MainFefreshMessage());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(adminHome);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(adminHome);
        waitUntil("the grid alone", () -> pageKinds(adminHome).equals("[Default]"));
    }

    /** The kinds of the home pages, in order, once the pages have come. */
    private static String pageKinds(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.nav_viewpager);
        // The adapter must already be set; the wait only covers the pages arriving.
        waitUntil("the home pages", () -> pager.getAdapter().getCount() > 0);
        PagerAdapter adapter = pager.getAdapter();
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast to SimpleFragmentPageAdapter gives the fragment behind each position; any
            // other fragment kind is listed as ?.
            Object page = ((SimpleFragmentPageAdapter) adapter).getItem(i);
            kinds.add(page instanceof CustomHomepageFragment ? "Custom" : page instanceof DefaultHomePageFragment ? "Default" : "?");
        }
        return kinds.toString();
    }

    /** Opens the home menu and taps one of its buttons. */
    private static void menu(HomeActivity home, int button) {
        home.findViewById(R.id.btn_menu).performClick();
        // The popup is found as Robolectric's latest popup window, and the button is looked up in
        // its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }
}
