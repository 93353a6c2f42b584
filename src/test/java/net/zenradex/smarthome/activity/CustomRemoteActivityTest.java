/*
 * Covers a custom remote from creation to use on the home screen. After the remote is named and
 * saved, a learned IR key and an RS485 command are added through SelectOrderLineActivity. The keys
 * are then renamed, tested, given a picture and deleted through the key menu, and the remaining
 * key is sent from the TV/DVD remote pager. State is read back from the gateway stub: way and
 * keyNames parse the saved remote's deviceWayList. The gateway's recorded IR sends and remote keys
 * show what each test or tap sent.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AddRemoteActivityTest.back;
import static net.zenradex.smarthome.activity.AddRemoteActivityTest.chooseNewRemote;
import static net.zenradex.smarthome.activity.AddRemoteActivityTest.learn;
import static net.zenradex.smarthome.activity.AddRemoteActivityTest.nameAreaRepeater;
import static net.zenradex.smarthome.activity.AddRemoteActivityTest.open;
import static net.zenradex.smarthome.activity.AddRemoteActivityTest.saveKey;
import static net.zenradex.smarthome.activity.AddRemoteActivityTest.saved;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.currentPage;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.remoteKeys;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomRemoteActivityTest extends AppTestBase {

    @Test
    public void customRemoteKeysLearnedRenamedPicturedDeletedThenSentFromHome() {
        HomeActivity home = loginAs("admin", "admin123");
        CustomRemoteActivity custom = (CustomRemoteActivity) open(chooseNewRemote(home), R.id.add_custom_remote_btn);
        // The wait for the saved remote is needed because every later check reads that stored
        // entry by its name.
        nameAreaRepeater(custom, "Hall fan");
        waitUntil("the remote saved", () -> saved(gateway, "Hall fan") != null);
        // The learned key is added first and the RS485 command second, which is the order way(0)
        // and way(1) rely on below.
        learnKey(custom, "0000 0068 0001");
        rs485Command(custom, "Light on", "aa bb 01");
        // saved, the new RS485 command is tried at once
        IRTestActivity rsTest = waitForScreen(custom, IRTestActivity.class);
        assertEquals("aa bb 01", text(rsTest.getWindow().getDecorView(), R.id.tv_ir_data));
        tap(rsTest.findViewById(R.id.tv_remote_test));
        // The gateway stub records each send as a map. Its toString shows the hub, channel and
        // code the test screen used.
        waitUntil("the command tested", () -> gateway.getIrSends().size() == 1);
        assertEquals("{hub=dev-ir-hub, channel=2, code=aa bb 01}", gateway.getIrSends().get(0).toString());
        tap(rsTest.findViewById(R.id.btn_back));
        // way(1) is the RS485 command, the second way stored.
        JsonObject rs = way(1).getAsJsonObject("remoteKey");
        // The type and the baud rate are joined into one string, so a single assertion checks both
        // stored values as they stand.
        assertEquals("RS 4", rs.get("type").getAsString() + " " + rs.get("baudRate").getAsInt());
        RecyclerView keys = custom.findViewById(R.id.recycler_view);
        waitUntil("two keys", () -> keys.getChildCount() == 2);

        // Menu item edit_name on key 0, the learned key, opens NameActivity. The new name is
        // checked in the gateway's saved names.
        keyMenu(keys, 0, R.id.edit_name);
        NameActivity name = waitForScreen(custom, NameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("Power");
        tap(name.findViewById(R.id.right_btn));
        back(name, custom);
        waitUntil("the key renamed", () -> keyNames().toString().equals("[Power, Light on]"));

        // The edit_order item opens the test screen for key 0. Its send is the second one recorded
        // and carries the learned code.
        keyMenu(keys, 0, R.id.edit_order);
        IRTestActivity test = waitForScreen(custom, IRTestActivity.class);
        tap(test.findViewById(R.id.tv_remote_test));
        waitUntil("the key tested", () -> gateway.getIrSends().size() == 2);
        assertEquals("{hub=dev-ir-hub, channel=2, code=0000 0068 0001}", gateway.getIrSends().get(1).toString());
        tap(test.findViewById(R.id.btn_back));

        // Item 2 of the picture source list opens the icon grid, and its first icon is chosen.
        keyMenu(keys, 0, R.id.set_image);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        GridView icons = ShadowDialog.getLatestDialog().findViewById(R.id.gv_scene_choose);
        icons.performItemClick(icons.getAdapter().getView(0, null, icons), 0, 0);
        // Both the stored picData and the success toast must appear before the picture counts as
        // saved.
        waitUntil("the picture", () -> way(0).has("picData")
                && custom.getString(R.string.scene_icon_save_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // After the save the remote reloads. Waiting until the dialog is gone and the row's image
        // has a drawable shows that the reloaded list shows the picture.
        waitUntil("the remote reloaded", () -> !ShadowDialog.getLatestDialog().isShowing()
                && ((ImageView) keys.getChildAt(0).findViewById(R.id.image_log)).getDrawable() != null);

        // Key 1, the RS485 command, is deleted through the confirm dialog's affirm view, leaving
        // only Power stored.
        keyMenu(keys, 1, R.id.delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.affirm));
        waitUntil("the key deleted", () -> keyNames().toString().equals("[Power]"));
        tap(custom.findViewById(R.id.tvAdd));

        // Home tile 4 opens TvDvdRemoteActivity, whose pager holds three remotes, one of them this
        // one.
        tapHomeTile(home, 4);
        TvDvdRemoteActivity remotes = waitForScreen(custom, TvDvdRemoteActivity.class);
        ViewPager pager = remotes.findViewById(R.id.nav_viewpager);
        waitUntil("the remotes", () -> pager.getAdapter().getCount() == 3);
        // The pager moves one page at a time until the title shows this remote, so the test does
        // not depend on the remotes' order.
        for (int i = 0; !text(remotes.getWindow().getDecorView(), R.id.titleName).equals("Hall fan"); i++) pager.setCurrentItem(i);
        RecyclerView page = currentPage(remotes).findViewById(R.id.recycler_view);
        waitUntil("its key", () -> page.getChildCount() == 1);
        assertEquals("Power\n", visibleTexts(page));
        // Tapping the only key sends it. The gateway records the key string, which must equal the
        // key stored on way 0.
        tap(page.getChildAt(0).findViewById(R.id.ll_view));
        String id = saved(gateway, "Hall fan").get("id").getAsString();
        waitUntil("the key sent", () -> remoteKeys(gateway, id).size() == 1);
        assertEquals(way(0).getAsJsonObject("remoteKey").get("key").getAsString(), remoteKeys(gateway, id).get(0));
    }

    /** Learn a key: SelectOrderLineActivity → IRLearnActivity → IRTestActivity → save; back on the remote. */
    private void learnKey(CustomRemoteActivity custom, String code) {
        tap(custom.findViewById(R.id.tv_remote_learning));
        SelectOrderLineActivity order = waitForScreen(custom, SelectOrderLineActivity.class);
        // The learn_red_line option leads to IR learning, as opposed to order_485 used for RS485.
        tap(order.findViewById(R.id.learn_red_line));
        IRLearnActivity learn = waitForScreen(order, IRLearnActivity.class);
        // learn feeds the code through the gateway stub as if the hub had learned it, and returns
        // the test screen it opens.
        IRTestActivity test = learn(learn, gateway, "dev-ir-hub", code);
        // saveKey saves the learned key and closes the test and learn screens back to the order
        // screen.
        saveKey(test, learn, order);
        back(order, custom);
    }

    /** Add an RS485 command: SelectOrderLineActivity → DeviceZyktParamActivity (name, data, baud rate 115200 in ListSelectActivity) → save. */
    private void rs485Command(CustomRemoteActivity custom, String name, String data) {
        tap(custom.findViewById(R.id.tv_remote_learning));
        SelectOrderLineActivity order = waitForScreen(custom, SelectOrderLineActivity.class);
        tap(order.findViewById(R.id.order_485));
        DeviceZyktParamActivity param = waitForScreen(order, DeviceZyktParamActivity.class);
        // Each pair holds a row's layout id and a flag: 0 types the name, 1 types the data. Both
        // rows are edited through the same NameActivity.
        int[][] fields = {{R.id.layout_param_name, 0}, {R.id.layout_param_rsData, 1}};
        for (int[] field : fields) {
            tap(param.findViewById(field[0]));
            NameActivity text = waitForScreen(param, NameActivity.class);
            ((EditText) text.findViewById(R.id.et_name)).setText(field[1] == 0 ? name : data);
            tap(text.findViewById(R.id.right_btn));
            back(text, param);
        }
        tap(param.findViewById(R.id.layout_param_btl));
        ListSelectActivity rates = waitForScreen(param, ListSelectActivity.class);
        android.widget.ListView list = rates.findViewById(R.id.listView);
        // Entry 9 of the baud rate list is tapped. The assertion after it confirms the rate shown
        // is 115200.
        tap(list.getAdapter().getView(9, null, list).findViewById(R.id.txt_title));
        back(rates, param);
        assertEquals("115200", text(param.getWindow().getDecorView(), R.id.lv_param_btl));
        tap(param.findViewById(R.id.lvSave));
        back(param, order);
        back(order, custom);
    }

    /** Taps the key, then the item of the key's menu (CustomRemoteDialog). */
    private static void keyMenu(RecyclerView keys, int position, int item) {
        // Tapping a key's ll_view opens its menu dialog, which is then the latest dialog.
        tap(keys.getChildAt(position).findViewById(R.id.ll_view));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        tap(menu.findViewById(item));
        // Idling the main looper runs the work the menu item posted before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads entry i of the saved remote's deviceWayList, one entry per key.
     */
    private JsonObject way(int i) {
        return saved(gateway, "Hall fan").getAsJsonArray("deviceWayList").get(i).getAsJsonObject();
    }

    /**
     * Lists the names of the saved remote's keys in stored order. The gateway is read each time,
     * so a wait on this sees changes as they are saved.
     */
    private java.util.List<String> keyNames() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement w : saved(gateway, "Hall fan").getAsJsonArray("deviceWayList")) {
            names.add(w.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }
}
