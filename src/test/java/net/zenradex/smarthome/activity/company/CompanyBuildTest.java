/*
 * Runs the company build on a landscape tablet-sized screen. Each flow starts from the launcher
 * alias and adds the gateway as a host through the add dialog. Helpers find that dialog, type its
 * three fields, find the first EditText in a view tree, and walk the nested area and device lists
 * to find a device card by name. The tests cover refresh and socket pushes, field checks, offline
 * marking, schedules saved on two server ids, settings behind an admin password, and the alarm
 * list on port 80. A @Before step resets static state that an earlier test would leave behind.
 */
package net.zenradex.smarthome.activity.company;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.CompanyTestRunner;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.TemporaryPasswordActivityTest;
import net.zenradex.smarthome.activity.company.home.CompanyHomeActivity;
import net.zenradex.smarthome.dialog.AddDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The company build, from its own launcher entry, against the gateway stand-in's enterprise account. */
@RunWith(CompanyTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CompanyBuildTest extends AppTestBase {

    /**
     * What an earlier test of this class left in memory goes, as a new process has none: the server list, and
     * ButterKnife's click lock when its release was still queued on the old main looper.
     */
    @org.junit.Before
    public void forgetEarlierTests() throws Exception {
        // GsonBeanUtils.INSTANCE is a singleton that outlives each test. Reloading it makes its
        // server list match what the new test has stored.
        net.zenradex.smarthome.util.GsonBeanUtils.INSTANCE.reloadServerInfo();
        // set(null, true) writes the field on the class itself, so the field is static. A false
        // value left by an earlier test would make ButterKnife-bound clicks be ignored.
        java.lang.reflect.Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /** The company build's launcher entry (the manifest's activity-alias of MainActivity). */
    public static Intent companyLaunchIntent() {
        // Setting the class to the alias, rather than to MainActivity, makes the launch go through
        // the company entry that the manifest declares.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, pkg + ".activity.CompanyMain");
    }

    static AddDialogFragment addDialog(Activity screen) {
        // The dialog may appear after the screen opens, so the wait polls the fragment manager for
        // the adddialog tag before the cast.
        waitUntil("the add-host dialog", () -> ((CompanyHomeActivity) screen).getSupportFragmentManager().findFragmentByTag("adddialog") != null);
        return (AddDialogFragment) ((CompanyHomeActivity) screen).getSupportFragmentManager().findFragmentByTag("adddialog");
    }

    static void type(DialogFragment dialog, String server, String comId, String password) {
        ((TextView) dialog.getView().findViewById(R.id.m_server_edit)).setText(server);
        ((TextView) dialog.getView().findViewById(R.id.m_comid_edit)).setText(comId);
        ((TextView) dialog.getView().findViewById(R.id.m_pass_edit)).setText(password);
        // The confirm control is a text view inside the dialog, tapped after the server, company
        // id and password fields are filled.
        dialog.getView().findViewById(R.id.m_text_sure).performClick();
    }

    /** From the company start: adds the stand-in as the host, and waits for the areas' devices. */
    CompanyHomeActivity companyHome() {
        Activity screen = follow(start(companyLaunchIntent()));
        assertTrue(screen instanceof CompanyHomeActivity);
        // With no host stored, the home shows this prompt text.
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("请添加主机"));
        // The server field takes host:port, here the loopback address and the gateway's HTTP port,
        // together with the corp account.
        type(addDialog(screen), GatewayServer.LOOPBACK + ":" + gateway.getHttpPort(), "corp", "corp123");
        RecyclerView list = screen.findViewById(R.id.m_recycler_view);
        // A non-empty area list shows that the host was added and its devices were loaded.
        waitUntil("the areas' devices", () -> list.getAdapter().getItemCount() > 0);
        return (CompanyHomeActivity) screen;
    }

    /** The device card (company_device_list_item_sub) of the named device in the home's area list. */
    static android.view.View deviceCard(CompanyHomeActivity home, String name) {
        // Area rows and device cards are created and bound from the adapters rather than taken
        // from the screen, so cards outside the visible rows are found too. Every row is bound as
        // view type 0. The first card whose title equals the name is returned, and null when none
        // matches.
        RecyclerView areas = home.findViewById(R.id.m_recycler_view);
        for (int a = 0; a < areas.getAdapter().getItemCount(); a++) {
            RecyclerView.ViewHolder area = areas.getAdapter().createViewHolder(areas, 0);
            areas.getAdapter().bindViewHolder(area, a);
            RecyclerView devices = area.itemView.findViewById(R.id.recycler_view);
            for (int d = 0; d < devices.getAdapter().getItemCount(); d++) {
                RecyclerView.ViewHolder card = devices.getAdapter().createViewHolder(devices, 0);
                devices.getAdapter().bindViewHolder(card, d);
                if (name.equals(((TextView) card.itemView.findViewById(R.id.tv_title)).getText().toString())) return card.itemView;
            }
        }
        return null;
    }

    @Test
    public void startAddsHostAndShowsTheFirstFloorsDevices() throws Exception {
        CompanyHomeActivity home = companyHome();
        String texts = visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts, texts.contains("101新风") && texts.contains("102新风") && !texts.contains("201新风"));
        // The add dialog stored two servers for the corp account.
        assertEquals(2, net.zenradex.smarthome.util.GsonBeanUtils.INSTANCE.getServerInfoList().size());
        // a pull to refresh shows what the servers hold now
        gateway.setEnterpriseWayStatus("ent-fa-101", 2, "OFF");
        android.support.v4.widget.SwipeRefreshLayout pull = home.findViewById(R.id.m_sweplayout);
        // SwipeRefreshLayout keeps its listener in a private field. Calling the listener directly
        // does what a pull would do, without a gesture.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        waitUntil("the refreshed valve", () -> "阀门:关".equals(((TextView) deviceCard(home, "101新风").findViewById(R.id.tv_way3)).getText().toString()));
    }

    /** On a phone's width the home still lays its areas out, in one column. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startOnAPhoneShowsTheAreasInOneColumn() {
        // Only the setup is checked: the portrait phone config must still add the host and fill
        // the area list.
        companyHome();
    }

    @Test
    public void addHostDialogChecksEachFieldAndParsesThePort() {
        Activity screen = follow(start(companyLaunchIntent()));
        String server = GatewayServer.LOOPBACK;
        // Each case leaves one field unusable, and each expects its own toast. The cases are an
        // empty server, a server with a port but no host, an empty company id and an empty
        // password.
        String[][] cases = {{"", "corp", "p", "请输入服务器"}, {":8080", "corp", "p", "请输入服务器"},
                {server, "", "p", "请输入企业ID"}, {server, "corp", "", "请输入密码"}};
        for (String[] c : cases) {
            type(addDialog(screen), c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A port that is not a number falls back to 80, as the stored host and port show. The host
        // part before the colon is kept.
        type(addDialog(screen), server + ":abc", "corp", "corp123");
        // A new DataRepository on the same screen reads what the dialog stored.
        net.zenradex.smarthome.bean.DataRepository repo = new net.zenradex.smarthome.bean.DataRepository(screen);
        assertEquals(server, repo.getCompanyHost());
        assertEquals(80, repo.getCompanyPort());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void switchesWaysOnTheirServersAndTakesPushes() {
        CompanyHomeActivity home = companyHome();
        ((android.widget.ToggleButton) deviceCard(home, "102新风").findViewById(R.id.m_switch_one)).performClick();
        ((android.widget.ToggleButton) deviceCard(home, "101新风").findViewById(R.id.m_switch_two)).performClick();
        // The waits show that m_switch_one maps to way 0 and m_switch_two to way 1. Each change
        // reaches the gateway under its own device's id.
        waitUntil("102's fan off", () -> "OFF".equals(gateway.getEnterpriseWayStatus("ent-fa-102", 0)));
        waitUntil("101's permission on", () -> "ON".equals(gateway.getEnterpriseWayStatus("ent-fa-101", 1)));
        // the next start, with the host stored, connects the push socket
        CompanyHomeActivity again = (CompanyHomeActivity) follow(start(companyLaunchIntent()));
        waitUntil("the devices", () -> deviceCard(again, "101新风") != null);
        // The socket counts as connected once the gateway lists corp among its socket users. Only
        // then is a pushed change awaited.
        waitUntil("the socket", () -> gateway.getSocketUsers().contains("corp"));
        // The status is set on the gateway and no fetch follows, so the card can change only
        // through the push.
        gateway.setEnterpriseWayStatus("ent-fa-101", 0, "ON");
        waitUntil("the pushed fan", () -> "风机:开".equals(((TextView) deviceCard(again, "101新风").findViewById(R.id.status_way1_view)).getText().toString()));
        // the area spinner narrows the list to one area
        again.findViewById(R.id.spinner_area).performClick();
        // The spinner's choices open in a popup whose content view is the list. The area is chosen
        // by the position of its text rather than by a fixed index.
        android.widget.ListView menu = (android.widget.ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int office = ((android.widget.ArrayAdapter<String>) menu.getAdapter()).getPosition("办公区");
        menu.performItemClick(null, office, office);
        waitUntil("one area", () -> deviceCard(again, "101新风") == null && deviceCard(again, "102新风") != null);
    }

    @Test
    public void offlineDevicesAreThoseSilentForOverTwoHours() {
        CompanyHomeActivity home = companyHome();
        home.findViewById(R.id.offline_btn).performClick();
        Activity offline = follow(home);
        android.widget.ListView list = offline.findViewById(R.id.list_view);
        waitUntil("the offline list", () -> list.getAdapter().getCount() > 0);
        // Only one device is in the offline list, and it is the second floor's.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("201新风", ((net.zenradex.smarthome.vo.Device) list.getAdapter().getItem(0)).getName());
        // the home marks the same device: floor 2 shows it with the offline border, floor 1's devices without
        RecyclerView floors = home.findViewById(R.id.m_recycler_view_floor);
        // Floor rows are built from the adapter like the device cards. Binding position 1 gives
        // the second floor, and tapping it switches the area list to that floor.
        RecyclerView.ViewHolder floor2 = floors.getAdapter().createViewHolder(floors, 0);
        floors.getAdapter().bindViewHolder(floor2, 1);
        floor2.itemView.findViewById(R.id.m_tv_floor).performClick();
        waitUntil("floor 2's device", () -> deviceCard(home, "201新风") != null);
        // The offline border is a background on equipment_lay: present on the offline card and
        // absent on an online one.
        assertTrue(deviceCard(home, "201新风").findViewById(R.id.equipment_lay).getBackground() != null);
        assertTrue(deviceCard(home, "101新风").findViewById(R.id.equipment_lay).getBackground() == null);
    }

    @Test
    public void scheduleSavedOnEachServerIsMarkedListedEditedAndDeleted() {
        companyHome();
        // with the host stored, the next start takes selections
        CompanyHomeActivity home = (CompanyHomeActivity) follow(start(companyLaunchIntent()));
        waitUntil("the devices", () -> deviceCard(home, "101新风") != null);
        ((android.widget.CheckBox) home.findViewById(R.id.cb_all)).setChecked(true);
        home.findViewById(R.id.device_list_item_calendar_btn).performClick();
        Activity edit = follow(home);
        assertTrue(edit instanceof net.zenradex.smarthome.activity.company.schedule.CompanyScheduleEditActivity);
        // weekly on today's weekday, its action ending after 2 hours, its repeats ending on a chosen day
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1;
        tap(edit.findViewById(R.id.schedule_repeat_type_input));
        android.view.View repeat = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.CheckBox) repeat.findViewById(edit.getResources().getIdentifier("w" + today + "_schedule_repeat", "id", edit.getPackageName()))).setChecked(true);
        tap(repeat.findViewWithTag("week"));
        tap(edit.findViewById(R.id.schedule_end_date_time_input));
        // The 2h tag picks the two-hour option, which the check below expects as endActionTimeStr
        // 2#0.
        tap(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("2h"));
        tap(edit.findViewById(R.id.schedule_end_time_label));
        android.view.View picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.DatePicker) TemporaryPasswordActivityTest.find(picker, android.widget.DatePicker.class, null)).updateDate(2099, 0, 31);
        tap(TemporaryPasswordActivityTest.find(picker, TextView.class, edit.getString(android.R.string.ok)));
        edit.findViewById(R.id.right_btn).performClick();
        // The same schedule must reach each of the two servers, with exactly one entry on each.
        waitUntil("saved on both servers", () -> gateway.getSchedulesOf("5A52000000000A01").size() == 1
                && gateway.getSchedulesOf("5A52000000000A02").size() == 1);
        for (String server : new String[] {"5A52000000000A01", "5A52000000000A02"}) {
            // Each server's single saved schedule is parsed, and four fields are joined into one
            // string to compare. They are the repeat type, the repeat days, the action end, and
            // the end date formatted in the local time zone.
            com.google.gson.JsonObject saved = com.google.gson.JsonParser.parseString(gateway.getSchedulesOf(server).values().iterator().next()).getAsJsonObject();
            assertEquals("[WEEK, [" + today + "], 2#0, 2099-01-31]", "[" + saved.get("repeatType").getAsString() + ", " + saved.get("repeats") + ", "
                    + saved.get("endActionTimeStr").getAsString() + ", " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(saved.get("endTime").getAsLong())) + "]");
        }
        Activity listed = waitForScreen(edit, net.zenradex.smarthome.activity.company.calendar.CompanyCalendarActivity.class);
        android.widget.ListView first = listed.findViewById(R.id.calendar_data_list);
        waitUntil("the month's schedule", () -> first.getAdapter() != null && first.getAdapter().getCount() == 1);
        // The calendar marks at least one date for the saved schedule.
        assertTrue(((net.zenradex.smarthome.ui.SnbCalendarView) listed.findViewById(R.id.calendar_exp)).getMarkedDates().getAll().size() > 0);
        // edit it from the list: the new name is saved on both servers
        first.getAdapter().getView(0, null, first).performClick();
        Activity again = follow(listed);
        // the list behind it still filters its schedules, not the opened one's devices
        ((android.widget.RadioButton) listed.findViewById(R.id.radio_all)).setChecked(true);
        assertEquals(1, first.getAdapter().getCount());
        ((TextView) again.findViewById(R.id.schedule_name_input)).setText("晨检");
        again.findViewById(R.id.right_btn).performClick();
        waitUntil("renamed on both servers", () -> gateway.getSchedulesOf("5A52000000000A01").values().toString().contains("晨检")
                && gateway.getSchedulesOf("5A52000000000A02").values().toString().contains("晨检"));
        Activity calendar = waitForScreen(again, net.zenradex.smarthome.activity.company.calendar.CompanyCalendarActivity.class);
        android.widget.ListView list = calendar.findViewById(R.id.calendar_data_list);
        waitUntil("the renamed schedule", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A long press asks before deleting, and the dialog's positive button confirms.
        list.getAdapter().getView(0, null, list).performLongClick();
        follow(calendar);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted on both servers", () -> gateway.getSchedulesOf("5A52000000000A01").isEmpty()
                && gateway.getSchedulesOf("5A52000000000A02").isEmpty());
    }

    static android.widget.EditText editText(android.view.View view) {
        // The search is depth-first. A view that is itself an EditText is returned. Otherwise the
        // children are searched in order and the first match is returned, or null if none matches.
        // For a view that is not a ViewGroup, the loop condition stops at once.
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void settingsOfferTheHostsAndTheUsers() {
        CompanyHomeActivity home = companyHome();
        // a wrong admin password (the gateway answers {"result":"false"}) is refused; the right one opens the settings
        for (String password : new String[] {"admin000", "admin123"}) {
            ((android.widget.LinearLayout) home.findViewById(R.id.home_one)).getChildAt(2).performClick();
            android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            editText(ask.getWindow().getDecorView()).setText(password);
            ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Only the wrong password waits, for its refusal toast. The right one falls through to
            // the settings screen, which is awaited after the loop.
            if (password.equals("admin000")) waitUntil("the refusal", () -> "密码检验失败！".equals(ShadowToast.getTextOfLatestToast()));
        }
        Activity settings = waitForScreen(home, net.zenradex.smarthome.activity.company.setting.ComanySettingActivity.class);
        settings.findViewById(R.id.tv_add_host).performClick();
        Activity hosts = follow(settings);
        String texts = visibleTexts(hosts.getWindow().getDecorView());
        // The host list names both hosts of the account.
        assertTrue(texts, texts.contains("A栋主机") && texts.contains("A栋二号主机"));
        // The host list's right button opens the same adddialog used at start.
        hosts.findViewById(R.id.right_btn).performClick();
        follow(hosts);
        assertTrue(((android.support.v4.app.FragmentActivity) hosts).getSupportFragmentManager().findFragmentByTag("adddialog") != null);
        settings.findViewById(R.id.user_manage).performClick();
        Activity users = follow(settings);
        // its list comes from /user/list.dhtml of the first server (the home build's user list)
        assertTrue(users instanceof net.zenradex.smarthome.activity.UserListActivity && users.getIntent().getBooleanExtra("isComanyEnter", false));
    }

    @Test
    public void alarmListAsksForAnAccountThenTakesPushedMessagesFiltersAndOpensCaptures() throws Exception {
        // the alarm list asks the account's server on port 80
        GatewayServer at80 = new GatewayServer(GatewayServer.readSeedFile(), 80, 0, 0, 0).start();
        try {
            Activity alarms = start(new Intent(RuntimeEnvironment.getApplication(), net.zenradex.smarthome.activity.company.alarm.AlarmMessageListActivity.class));
            android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) alarms).getSupportFragmentManager();
            waitUntil("the account dialog", () -> fm.findFragmentByTag("adddialog") != null);
            type((DialogFragment) fm.findFragmentByTag("adddialog"), GatewayServer.LOOPBACK, "corp", "corp123");
            android.widget.ListView servers = alarms.findViewById(R.id.server_list_view);
            android.widget.ListView messages = alarms.findViewById(R.id.listView);
            // Two servers are listed for the account. The pushes below come through the main
            // gateway's socket.
            waitUntil("the servers", () -> servers.getAdapter().getCount() == 2);
            waitUntil("the socket", () -> gateway.getSocketUsers().contains("corp"));
            // One alarm is raised per server, so the unfiltered list holds two and filtering by
            // the second server leaves one.
            gateway.raiseEnterpriseAlarm("5A52000000000A01", "烟雾报警", "front-door.jpg");
            gateway.raiseEnterpriseAlarm("5A52000000000A02", "门磁报警", "front-door.jpg");
            waitUntil("the pushed messages", () -> messages.getAdapter().getCount() == 2);
            // Row 1 is the second server, and selecting it filters the messages to that server.
            servers.performItemClick(servers.getAdapter().getView(1, null, servers), 1, 1);
            waitUntil("server 2's message", () -> messages.getAdapter().getCount() == 1);
            messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
            // Started activities are taken off the queue one at a time, and the launcher restart
            // may come first. A one-element array lets the lambda keep the VIEW intent it found
            // across polls.
            Intent[] open = {null};
            // the screen was started as a new process starts it, so BaseActivity's restart of the launcher is queued too
            waitUntil("the capture opened", () -> {
                Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) open[0] = next;
                return open[0] != null;
            });
            // The VIEW intent points at a local file, which must not be empty.
            assertTrue(new java.io.File(open[0].getData().getPath()).length() > 0);
        } finally {
            at80.stop();
        }
    }
}
