/*
 * Tests of the settings hub, which is reached from the home screen's menu after an admin login.
 * Each hub item must start its own screen. System settings must pass the gateway's info as a
 * HostInfo extra, and About must show the app's version and the gateway's versions. Once the
 * gateway is stopped, both screens must report the failure instead. The static helpers
 * openSettings, openSystemSettings and nextStarted are also used by SystemSettingActivityTest.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.HostInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestBase {

    @Test
    public void eachItemOpensItsScreenAndSystemSettingsGetTheGatewayInfo() {
        SettingActivity settings = openSettings(loginAs("admin", "admin123"));
        // items and screens are parallel arrays: the item at each index must start the screen at
        // the same index, so keep both arrays in the same order and at the same length.
        int[] items = {R.id.tvDeviceManager, R.id.tvFeature, R.id.tvEvent, R.id.tvTask, R.id.tvUserList, R.id.custom_page,
                R.id.scheduled_task, R.id.custom_vacation, R.id.about};
        Class<?>[] screens = {DevicesManagerActivity.class, SceneSetActivity.class, EventActivity.class, ScheduleListActivity.class,
                UserListActivity.class, CustomPageListActivity.class, ScheduledTaskActivity.class, CustomHolidayActivity.class,
                AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            settings.findViewById(items[i]).performClick();
            // nextStarted takes one intent off Robolectric's queue of started activities, so each
            // tap is checked against the intent that tap queued.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        SystemSettingActivity system = openSystemSettings(settings);
        HostInfo info = (HostInfo) system.getIntent().getSerializableExtra("serverInfo");
        assertEquals("Zenradex Test Home", info.getName());
        // The date-time must have the shape dd/dd/dddd dd:dd:dd; the value itself is the
        // assertion's message, so a failure shows it.
        assertTrue(info.getDateTime(), info.getDateTime().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));

        // With the gateway stopped, the info request fails: a toast reports it and no further
        // activity is started, so nextStarted returns null.
        gateway.stop();
        settings.findViewById(R.id.tvSystemSetting).performClick();
        waitUntil("the failure", () -> settings.getString(R.string.get_serverinfo_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    /** About: the app's version, the home's name and id, the gateway's versions as it answers them. */
    @Test
    public void aboutShowsTheAppAndTheGateway() {
        SettingActivity settings = openSettings(loginAs("admin", "admin123"));
        settings.findViewById(R.id.about).performClick();
        AboutActivity about = waitForScreen(settings, AboutActivity.class);
        TextView version = about.findViewById(R.id.tv_server_version);
        // The versions arrive from the gateway asynchronously, so the text is polled until it
        // reads "23 / 1.4".
        waitUntil("the gateway's versions", () -> version.getText().toString().equals("23 / 1.4"));
        assertEquals("2.3 (23)", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("Zenradex Test Home", ((TextView) about.findViewById(R.id.tv_home_name)).getText().toString());
        assertEquals("5A52000000000A01", ((TextView) about.findViewById(R.id.tv_server_id)).getText().toString());

        gateway.stop();
        settings.findViewById(R.id.about).performClick();
        // An About screen opened after the stop shows the failure string where the versions would
        // be.
        AboutActivity offline = waitForScreen(settings, AboutActivity.class);
        TextView none = offline.findViewById(R.id.tv_server_version);
        waitUntil("the failure", () -> none.getText().toString().equals(offline.getString(R.string.get_serverinfo_failure)));
    }

    /** From the home screen's menu to the settings hub. */
    static SettingActivity openSettings(HomeActivity home) {
        home.findViewById(R.id.btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.show_setting_btn).performClick();
        return waitForScreen(home, SettingActivity.class);
    }

    /** Taps system settings on the hub and waits for the screen with the gateway's info. */
    static SystemSettingActivity openSystemSettings(SettingActivity settings) {
        settings.findViewById(R.id.tvSystemSetting).performClick();
        SystemSettingActivity system = waitForScreen(settings, SystemSettingActivity.class);
        // More than eight rows must be present, because SystemSettingActivityTest reads rows up to
        // position 8.
        assertTrue(((ListView) system.findViewById(R.id.setting_list)).getAdapter().getCount() > 8);
        return system;
    }

    static Intent nextStarted() {
        // Returns null once every started intent has been taken.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
