package net.zenradex.smarthome;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.activity.HomeActivity;
import net.zenradex.smarthome.activity.LoginActivity;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.fragment.DefaultHomePageFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the gateway stand-in on loopback, points the app's outside addresses at it, and drives the
 * app from its launcher as a person would: each screen that a screen starts is created in turn.
 */
public abstract class AppTestBase {
    protected GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayServer(GatewayServer.readSeedFile(), 0, 0, GatewayServer.DISCOVERY_PORT, 0).start();
        pointAppAt(gateway);
    }

    @After
    public void stopGateway() throws InterruptedException {
        // requests still on their way are answered while the gateway is up: none fails into the next test
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        gateway.stop();
    }

    /** The settings that runs and tests point at this machine; the rest of SnbAppContext as a new process has it. */
    public static void pointAppAt(GatewayServer gateway) {
        SnbAppContext.broadcastAddress = GatewayServer.LOOPBACK;
        SnbAppContext.cloudServer = GatewayServer.LOOPBACK;
        SnbAppContext.cloudServerWebPort = gateway.getCloudPort();
        SnbAppContext.SOCKET_CLIENT_PORT = gateway.getSocketPort();
        SnbAppContext.ezvizServer = "http://" + GatewayServer.LOOPBACK + ":" + gateway.getCloudPort();
        SnbAppContext.id = "";
        SnbAppContext.host = "";
        SnbAppContext.ip = "";
        SnbAppContext.imei = "";
        SnbAppContext.killedFlg = "";
        SnbAppContext.key_v1 = "";
        SnbAppContext.loginUser = "";
        SnbAppContext.isLogin = false;
    }

    /** Starts the manifest's launcher and follows the screens it opens. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(intent));
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // an activity-alias names its target activity
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.targetActivity != null ? info.targetActivity : info.name);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen a person sees once the screens started so far have opened: the last one started. */
    public static Activity follow(Activity current) {
        ShadowLooper.idleMainLooper();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            current = start(next);
            ShadowLooper.idleMainLooper();
        }
        return current;
    }

    /** Follows the screens being opened until one of the given type is in front. */
    public static <T extends Activity> T waitForScreen(Activity current, Class<T> type) {
        Activity[] now = {current};
        waitUntil(type.getSimpleName(), () -> type.isInstance(now[0] = follow(now[0])));
        return type.cast(now[0]);
    }

    /** From the launcher: picks the gateway that the LAN scan lists, and shows the login screen. */
    public static LoginActivity chooseGateway() {
        Activity screen = launch();
        ListView list = screen.findViewById(R.id.listView);
        waitUntil("the gateway in the list", () -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_content).performClick();
        return waitForScreen(screen, LoginActivity.class);
    }

    /** Types the user and password on the login screen and taps login. */
    public static void typeLogin(LoginActivity login, String user, String password) {
        type(login.findViewById(R.id.usernameEditText), user);
        type(login.findViewById(R.id.passwordEditText), password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Types into a text field as the keyboard would: only a field that takes typing does. */
    public static void type(TextView field, String text) {
        assertTrue("the field takes no typing", field.onCheckIsTextEditor() && field.isEnabled());
        field.setText(text);
    }

    /** From the launcher to the home screen, logged in as the given user. */
    public static HomeActivity loginAs(String user, String password) {
        LoginActivity login = chooseGateway();
        typeLogin(login, user, password);
        return waitForScreen(login, HomeActivity.class);
    }

    /** Taps the tile at the position on the home screen's default page (DefaultHomePageFragment). */
    public static void tapHomeTile(HomeActivity home, int position) {
        Fragment[] page = {null};
        waitUntil("the default home page", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof DefaultHomePageFragment && f.getView() != null) page[0] = f;
            }
            return page[0] != null;
        });
        GridView grid = page[0].getView().findViewById(R.id.itemGrid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Runs the main looper until the condition holds (the app's network work runs on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The texts a person sees on a screen, one per visible text view. */
    public static String visibleTexts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
