/*
 * Tests that edit each row of the gateway's system settings through that row's own screen, then
 * run the gateway's actions. Each test checks both the rows shown and the state the test gateway
 * records. row() reads a row's value by position from the setting_list adapter, whose items are
 * maps with a "value" key. tapRow opens the editor for a row, and each editor returns to a new
 * SystemSettingActivity, which the test assigns back to system. Dates are checked in the order the
 * gateway's language gives them: month first for en and vi, day first for zh.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.SettingActivityTest.openSettings;
import static net.zenradex.smarthome.activity.SettingActivityTest.openSystemSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.Map;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.dialog.InputNumberDialog;
import net.zenradex.smarthome.ui.ClearEditText;
import net.zenradex.smarthome.ui.wheelview.WheelView;
import net.zenradex.smarthome.vo.ServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest extends AppTestBase {

    /** Each editable row: name, language, time zone, date (in the en order, then the zh order), time, cloud node; then the hub asks again. */
    @Test
    public void editTheGatewaysSettings() {
        SettingActivity settings = openSettings(loginAs("admin", "admin123"));
        SystemSettingActivity system = openSystemSettings(settings);
        // The rows read here are positions 0, 1, 3, 4 and 8: id, name, language, time zone and
        // cloud node. Position 6 holds the date and 7 the time.
        assertEquals("[5A52000000000A01, Zenradex Test Home, EN, GMT+8, cn]",
                "[" + row(system, 0) + ", " + row(system, 1) + ", " + row(system, 3) + ", " + row(system, 4) + ", " + row(system, 8) + "]");

        ModifyServerNameActivity rename = waitForScreen(tapRow(system, 1), ModifyServerNameActivity.class);
        ((ClearEditText) rename.findViewById(R.id.server_name_et)).getEditText().setText("Villa");
        rename.findViewById(R.id.right_btn).performClick();
        // Saving returns to a new settings screen; the earlier instance is stale, so the test
        // keeps working on the one returned.
        system = waitForScreen(rename, SystemSettingActivity.class);
        assertEquals("Villa", row(system, 1));

        // in en the month comes first: the 1st of the next month
        String[] today = row(system, 6).split("/");
        // In en the date reads month/day/year, and the month wheel counts from 0. Taking month 1
        // to 12 modulo 12 therefore gives the wheel index of the next month: "04" becomes 4 (May,
        // shown as 05), and "12" becomes 0 (January, shown as 01).
        int month = Integer.parseInt(today[0]) % 12;
        // Day wheel index 0 is the 1st.
        system = setDate(system, 0, month);
        assertEquals(String.format("%02d/01/%s", month + 1, today[2]), row(system, 6));

        // vi writes dates as en does: the 13th stays after the month
        system = setDate(system, 12, -1);
        SetServerLangActivity language = waitForScreen(tapRow(system, 3), SetServerLangActivity.class);
        language.findViewById(R.id.vi_checkedTV).performClick();
        system = waitForScreen(language, SystemSettingActivity.class);
        // After switching to vi, the date still reads month/13/year.
        assertEquals(String.format("%02d/13/%s", month + 1, today[2]), row(system, 6));

        language = waitForScreen(tapRow(system, 3), SetServerLangActivity.class);
        language.findViewById(R.id.zh_checkedTV).performClick();
        system = waitForScreen(language, SystemSettingActivity.class);
        assertEquals("ZH", row(system, 3));
        // In zh the same date reads 13/month/year.
        assertEquals(String.format("13/%02d/%s", month + 1, today[2]), row(system, 6));

        SetTimeZoneActivity zone = waitForScreen(tapRow(system, 4), SetTimeZoneActivity.class);
        ListView zones = zone.findViewById(R.id.timezone_list);
        // The assertion below expects the list row at position 17 to set GMT-5.
        zones.getAdapter().getView(17, null, zones).performClick();
        system = waitForScreen(zone, SystemSettingActivity.class);
        assertEquals("GMT-5", row(system, 4));

        // in zh the day comes first: the 2nd of that month
        String[] day = row(system, 6).split("/");
        system = setDate(system, 1, -1);
        // Day index 1 is the 2nd, written first in zh.
        String date = "02/" + day[1] + "/" + day[2];
        assertEquals(date, row(system, 6));

        SetServerTimeActivity time = waitForScreen(tapRow(system, 7), SetServerTimeActivity.class);
        // On this screen the expected "HH:10" shows that year_wheelview is turned as the hour and
        // month_wheelview as the minute.
        WheelView hours = time.findViewById(R.id.year_wheelview);
        // Three hours on, wrapping past midnight: 22 becomes 1.
        int hour = (hours.getCurrentItem() + 3) % 24;
        hours.setCurrentItem(hour);
        ((WheelView) time.findViewById(R.id.month_wheelview)).setCurrentItem(10);
        time.findViewById(R.id.right_btn).performClick();
        system = waitForScreen(time, SystemSettingActivity.class);

        ChooseCloudServerActivity node = waitForScreen(tapRow(system, 8), ChooseCloudServerActivity.class);
        ListView nodes = node.findViewById(R.id.listView);
        // The nodes are loaded from the cloud asynchronously; position 1 is the node the final
        // check expects as eu.
        waitUntil("the cloud's nodes", () -> nodes.getAdapter().getCount() == 2);
        nodes.getAdapter().getView(1, null, nodes).performClick();
        waitForScreen(node, SystemSettingActivity.class);

        // Reopening from the hub asks the gateway again, so the rows show what it stored rather
        // than the screen's own edits.
        system = openSystemSettings(settings);
        assertEquals(String.format("[Villa, ZH, GMT-5, %s, %02d:10, eu]", date, hour), "[" + row(system, 1) + ", " + row(system, 3)
                + ", " + row(system, 4) + ", " + row(system, 6) + ", " + row(system, 7).substring(0, 5) + ", " + row(system, 8) + "]");
        // The gateway's own date-time begins with the same date and hour:minute; substring(0, 16)
        // drops the seconds.
        assertEquals(date + String.format(" %02d:10", hour), gateway.getDateTime().substring(0, 16));
    }

    /** Backup, recover from a former gateway's backup, reboot, open the net, lock and unlock, initialise the net, the 433 net. */
    @Test
    public void theGatewaysActions() {
        SystemSettingActivity system = openSystemSettings(openSettings(loginAs("admin", "admin123")));
        // the phone once logged in to another gateway as admin
        DataRepository repository = new DataRepository(RuntimeEnvironment.getApplication());
        repository.saveHost("5A52000000000B02", "Old home", "en");
        repository.saveLoginInfo(new ServerInfo("5A52000000000B02", "admin", "admin123", "Old home"));

        system.findViewById(R.id.backup_data).performClick();
        // The backup is kept on the gateway under the gateway's own id.
        waitUntil("the backup", () -> gateway.hasBackup("5A52000000000A01"));
        system.findViewById(R.id.reboot_btn).performClick();
        waitUntil("the reboot", () -> gateway.getSystemSetting("reboots").equals("1"));
        system.findViewById(R.id.open_net).performClick();
        // Opening the net also lets the gateway's devices in range join, which the test observes
        // through dev-new-switch.
        waitUntil("the open net, the devices in range joined", () -> gateway.getSystemSetting("netOpen").equals("true")
                && gateway.getDeviceJson("dev-new-switch") != null);
        // The net is locked, unlocked and locked again, each change polled. Ending locked lets the
        // initialisation below show its effect by unlocking.
        for (String locked : new String[] {"true", "false", "true"}) {
            system.findViewById(locked.equals("true") ? R.id.lock_net : R.id.unlock_net).performClick();
            waitUntil("the net locked: " + locked, () -> gateway.getSystemSetting("zigbeeLocked").equals(locked));
        }
        // initialising sets the net up again: unlocked and open
        system.findViewById(R.id.init_net).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the initialised net", () -> gateway.getSystemSetting("zigbeeLocked").equals("false"));

        // The values tried are empty, 0 and 5. Each must close the dialog. Only the final channel
        // is checked, as a value other than -1 and below 5.
        for (String number : new String[] {"", "0", "5"}) {
            system.findViewById(R.id.initialize_433_net).performClick();
            InputNumberDialog dialog = (InputNumberDialog) ShadowDialog.getLatestDialog();
            dialog.et_input.setText(number);
            dialog.findViewById(R.id.affirm).performClick();
            assertFalse(dialog.isShowing());
        }
        waitUntil("the 433 channel", () -> !gateway.getSystemSetting("channel433").equals("-1"));
        assertTrue(Integer.parseInt(gateway.getSystemSetting("channel433")) < 5);

        system.findViewById(R.id.restore_data).performClick();
        RecoverDataActivity recover = waitForScreen(system, RecoverDataActivity.class);
        ListView hosts = recover.findViewById(R.id.lv_recover_data);
        // Only the seeded old home is listed.
        assertEquals(1, hosts.getAdapter().getCount());
        // performItemClick selects row 0 the way a tap on the list would.
        hosts.performItemClick(hosts.getAdapter().getView(0, null, hosts), 0, 0);
        recover.findViewById(R.id.btn_recover).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Recovery brings in the old gateway's devices. The check after the success dialog shows
        // that the current gateway's own living-room switch is gone.
        waitUntil("the recovered devices", () -> gateway.getDeviceJson("dev-old-switch") != null);
        waitUntil("the result", () -> recover.getString(R.string.recover_succeed)
                .equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
        assertNull(gateway.getDeviceJson("dev-living-switch"));

        // an unreachable gateway: the failure is told on the screen
        gateway.stop();
        system.findViewById(R.id.initialize_433_net).performClick();
        InputNumberDialog dialog = (InputNumberDialog) ShadowDialog.getLatestDialog();
        dialog.et_input.setText("5");
        dialog.findViewById(R.id.affirm).performClick();
        // With the gateway stopped, the 433 request fails and a toast reports it.
        waitUntil("the failure", () -> system.getString(R.string.request_failure).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On the date screen: turns the day wheel and, unless -1, the month wheel to those items, and confirms. */
    private static SystemSettingActivity setDate(SystemSettingActivity system, int day, int month) {
        SetServerDateActivity date = waitForScreen(tapRow(system, 6), SetServerDateActivity.class);
        ((WheelView) date.findViewById(R.id.day_wheelview)).setCurrentItem(day);
        // A negative month leaves the month wheel untouched, so only the day changes.
        if (month >= 0) ((WheelView) date.findViewById(R.id.month_wheelview)).setCurrentItem(month);
        date.findViewById(R.id.right_btn).performClick();
        return waitForScreen(date, SystemSettingActivity.class);
    }

    /** The value a row of the gateway's info shows. */
    private static String row(SystemSettingActivity system, int position) {
        ListView list = system.findViewById(R.id.setting_list);
        // String.valueOf turns a missing value into "null" rather than throwing.
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(position)).get("value"));
    }

    /** Taps a row of the gateway's info. */
    private static SystemSettingActivity tapRow(SystemSettingActivity system, int position) {
        ListView list = system.findViewById(R.id.setting_list);
        // getView is called with no view to reuse, so it builds a new row view for this position.
        // Clicking it relies on getView attaching the click listener. system is returned so calls
        // can be chained into waitForScreen.
        list.getAdapter().getView(position, null, list).performClick();
        return system;
    }
}
