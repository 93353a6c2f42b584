/*
 * Robolectric tests of LoginActivity against the test gateway. They cover a successful login,
 * which leaves its state in SnbAppContext and in the gateway's records (sign key, mobile binding,
 * push socket user). Three failures, a bad password, a silent gateway and an unexpected result,
 * each end in a dialog. The auto-login choice is kept through DataRepository across a simulated
 * restart until the home menu's exit clears it. dialogMessage waits for a shown non-progress
 * AlertDialog and reads its message. startedService drains Robolectric's started-service queue up
 * to the wanted service.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.TextView;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.socket.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    @Test
    public void rightPasswordOpensHome() {
        HomeActivity home = loginAs("admin", "admin123");
        // The app's key_v1 equals the key the gateway issued to this user.
        assertEquals(gateway.getSignKey("admin"), SnbAppContext.key_v1);
        assertTrue(SnbAppContext.isLogin);
        // The gateway binds the device's imei to the logged-in user.
        assertEquals("admin", gateway.getBoundMobiles().get(SnbAppContext.imei));

        Intent socket = startedService(SocketService.class);
        // Login only queues SocketService; the test runs it itself, and the gateway then lists
        // admin among its socket users.
        Robolectric.buildService(SocketService.class, socket).create().startCommand(0, 1);
        waitUntil("the socket signed in", () -> gateway.getSocketUsers().contains("admin"));
    }

    @Test
    public void wrongPasswordShowsBadPasswordDialog() {
        LoginActivity login = chooseGateway();
        typeLogin(login, "admin", "wrong");
        // The password field stays masked.
        assertTrue(((TextView) login.findViewById(R.id.passwordEditText)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(login.getString(R.string.unknown_username_or_bad_password), dialogMessage());
        assertFalse(SnbAppContext.isLogin);
        assertNull(gateway.getSignKey("admin"));
        // A failed login starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void gatewayNotAnsweringShowsServerOffline() {
        LoginActivity login = chooseGateway();
        // The gateway is stopped before the request, so it gets no answer.
        gateway.stop();
        typeLogin(login, "admin", "admin123");
        assertEquals(login.getString(R.string.server_offline), dialogMessage());
        assertFalse(SnbAppContext.isLogin);
    }

    /** A login result other than "true" or "false" (here the gateway's serverIdError) counts as the server failing. */
    @Test
    public void otherLoginResultShowsServerOffline() {
        LoginActivity login = chooseGateway();
        SnbAppContext.id = "5A52FFFFFFFFFFFF";
        typeLogin(login, "admin", "admin123");
        assertEquals(login.getString(R.string.server_offline), dialogMessage());
        assertNull(gateway.getSignKey("admin"));
    }

    @Test
    public void autoLoginLogsInAtTheNextStart() {
        LoginActivity login = chooseGateway();
        ((CheckBox) login.findViewById(R.id.auto_login_checkbox)).setChecked(true);
        typeLogin(login, "anna", "anna123");
        waitForScreen(login, HomeActivity.class);

        pointAppAt(gateway); // a new process
        // The restarted app reaches home without anyone typing, logged in as the saved user with a
        // fresh key.
        waitForScreen(launch(), HomeActivity.class);
        assertEquals("anna", SnbAppContext.loginUser);
        assertEquals(gateway.getSignKey("anna"), SnbAppContext.key_v1);
        assertTrue(SnbAppContext.isLogin);
    }

    @Test
    public void exitInTheHomeMenuLogsOutAndForgetsTheLogin() {
        LoginActivity login = chooseGateway();
        ((CheckBox) login.findViewById(R.id.auto_login_checkbox)).setChecked(true);
        typeLogin(login, "admin", "admin123");
        HomeActivity home = waitForScreen(login, HomeActivity.class);
        // The saved login is stored under the gateway's id.
        assertNotNull(new DataRepository(home).getLoginInfo(SnbAppContext.id));

        home.findViewById(R.id.btn_menu).performClick();
        // Exit lives in the menu's PopupWindow, not in the activity's own layout.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.exit_btn).performClick();
        LoginActivity out = waitForScreen(home, LoginActivity.class);
        // The login screen is opened with a true "logout" extra.
        assertTrue(out.getIntent().getBooleanExtra("logout", false));
        assertFalse(SnbAppContext.isLogin);
        // Logout deletes the saved login, so the next start below stops at the login screen.
        assertNull(new DataRepository(out).getLoginInfo(SnbAppContext.id));

        pointAppAt(gateway); // a new process no longer logs in by itself
        Activity next = launch();
        assertTrue(next instanceof LoginActivity);
        assertFalse(SnbAppContext.isLogin);
    }

    private static String dialogMessage() {
        waitUntil("a dialog", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog subclass; excluding it keeps the login spinner from
            // being read as the result.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Intent startedService(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each call removes one intent from the queue, so services before the wanted one are
        // consumed too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        // Running out of intents fails the test with the service's simple name.
        throw new AssertionError(type.getSimpleName() + " not started");
    }
}
