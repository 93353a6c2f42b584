/*
 * Robolectric tests of the house-selection screen, run against the test gateway that AppTestBase
 * provides as `gateway`. The first test covers LAN discovery, which lists the gateway and saves
 * it. The second covers adding a home by id, where an unknown id fails and a second gateway is
 * reached through the cloud port. The third covers deleting a gateway, which forgets it and
 * unbinds the phone. Each test taps views and then polls with waitUntil for the asynchronous
 * result. It then checks the static fields of SnbAppContext, the rows that savedGatewayIds reads
 * from the app database, and the state the gateway records.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectHouseActivityTest extends AppTestBase {

    @Test
    public void lanScanListsAndSavesTheGatewayAndTappingItOpensLogin() {
        Activity screen = launch();
        assertTrue(screen instanceof SelectHouseActivity);
        ListView list = screen.findViewById(R.id.listView);
        // Discovery runs asynchronously, so the test polls until the adapter has a row; calling
        // getView(0) any earlier would have no row to build.
        waitUntil("the gateway in the list", () -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(visibleTexts(row).contains(gateway.getServerName()));
        assertEquals(List.of(gateway.getServerId()), savedGatewayIds());
        // The gateway records each discovery probe it receives, and the phone's imei must be among
        // them.
        assertTrue(gateway.getDiscoveryProbes().contains(SnbAppContext.imei));

        // Tapping the row's content connects to the gateway. Afterwards SnbAppContext holds the
        // gateway's id, the loopback host and its HTTP port, and the login screen shows the
        // gateway's name.
        row.findViewById(R.id.ll_content).performClick();
        LoginActivity login = waitForScreen(screen, LoginActivity.class);
        assertEquals(gateway.getServerId(), SnbAppContext.id);
        assertEquals(GatewayServer.LOOPBACK, SnbAppContext.host);
        assertEquals(gateway.getHttpPort(), SnbAppContext.port);
        assertTrue(visibleTexts(login.getWindow().getDecorView()).contains(gateway.getServerName()));
    }

    @Test
    public void addingByIdAsksTheLanThenTheCloudAndAnUnknownIdIsNotFound() throws Exception {
        // A second gateway is built from the same seed file with its id and name replaced, so it
        // is a distinct home. Its cloud port becomes the app's cloud server port on the next line.
        GatewayServer away = new GatewayServer(GatewayServer.readSeedFile()
                .replace(gateway.getServerId(), "5A520000000000B2").replace(gateway.getServerName(), "Holiday Flat"), 0, 0, 0, 0).start();
        try {
            SnbAppContext.cloudServerWebPort = away.getCloudPort();
            Activity screen = launch();

            // No gateway knows this id, so the lookup must end in the not-found dialog, and
            // nothing is saved.
            addHome(screen, "FFFF000000000000");
            // isShowing ignores progress dialogs, because a ProgressDialog is also an AlertDialog
            // and can be the latest one while the lookup is still running.
            waitUntil("the not-found dialog", () -> isShowing(ShadowAlertDialog.getLatestAlertDialog()));
            assertEquals(screen.getString(R.string.failed_to_get_the_server_information),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(savedGatewayIds().contains("FFFF000000000000"));

            addHome(screen, "5A520000000000B2");
            LoginActivity login = waitForScreen(screen, LoginActivity.class);
            assertEquals("5A520000000000B2", SnbAppContext.id);
            assertEquals(away.getHttpPort(), SnbAppContext.port);
            assertTrue(savedGatewayIds().contains("5A520000000000B2"));
            assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("Holiday Flat"));
        } finally {
            away.stop();
        }
    }

    @Test
    public void deletingAGatewayForgetsItAndUnbindsThePhone() {
        // Logging in binds the phone's imei to the admin user on the gateway; deleting the gateway
        // must undo that binding.
        HomeActivity home = loginAs("admin", "admin123");
        assertEquals("admin", gateway.getBoundMobiles().get(SnbAppContext.imei));
        home.findViewById(R.id.btn_menu).performClick();
        // The menu button opens a popup window, and Robolectric's latest popup gives access to its
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.switch_house_btn).performClick();
        SelectHouseActivity screen = waitForScreen(home, SelectHouseActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        waitUntil("the gateway in the list", () -> list.getAdapter().getCount() > 0);

        list.getAdapter().getView(0, null, list).findViewById(R.id.button2).performClick();
        // The list and the database are checked at once, with no waiting, while the unbinding
        // happens on the gateway and is polled.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(savedGatewayIds().isEmpty());
        waitUntil("the phone unbound", () -> !gateway.getBoundMobiles().containsKey(SnbAppContext.imei));
    }

    private static void addHome(Activity screen, String id) {
        screen.findViewById(R.id.add_home_button).performClick();
        // Depends on the add-home dialog being the latest alert dialog right after the button is
        // tapped.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.field_sid)).setText(id);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean isShowing(AlertDialog dialog) {
        // A ProgressDialog counts as not showing, so only a message dialog satisfies the wait.
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
    }

    private static List<String> savedGatewayIds() {
        List<String> ids = new ArrayList<>();
        // A new DBHelper reads every saved row on each call, so the ids reflect what the screen
        // wrote to the database up to that moment.
        for (Map<String, Object> row : new DBHelper(RuntimeEnvironment.getApplication()).selectAll()) {
            ids.add((String) row.get(DBHelper.FIELD_SID));
        }
        return ids;
    }
}
