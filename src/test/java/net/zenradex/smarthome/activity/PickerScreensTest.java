/*
 * Robolectric tests that start picker activities directly by intent, fill their extras, tap rows
 * and read back the result the picker set through its ShadowActivity. The simple pickers need only
 * extras. SelectDeviceWayActivity reads the device cache in MyApp, which the test fills itself
 * from a queryAllDevice call after logging in. DeviceListShowActivity loads the gateway's devices
 * on its own and is then narrowed by its area drop-down. names reads rows from the adapter's
 * DeviceListShowAdapterVo items rather than from views.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.CommonChooseItemVo;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceListShowAdapterVo;
import net.zenradex.smarthome.vo.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The pickers that no screen of this version opens, started by intent as Android would. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest extends AppTestBase {

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void chooseStringSingleReturnsTheCheckedString() {
        Intent intent = intent(ChooseStringSingleActivity.class)
                .putStringArrayListExtra("strings", new ArrayList<>(Arrays.asList("Low", "Medium", "High")))
                .putExtra("title", "Level").putExtra("pos", 0);
        Activity screen = start(intent);
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(0, list.getCheckedItemPosition());
        // Item click at position 2 (id 2); saving then returns "High" as "choose" and 2 as
        // "position".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        screen.findViewById(R.id.btn_save).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("High", shadow.getResultIntent().getStringExtra("choose"));
        assertEquals(2, shadow.getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void commonChooseReturnsTheTappedItemWithTheCode() {
        ArrayList<CommonChooseItemVo> items = new ArrayList<>();
        for (String label : new String[]{"Floors", "Ground floor", "First floor"}) {
            CommonChooseItemVo item = new CommonChooseItemVo();
            item.setLabel(label);
            item.setKey(label.toLowerCase());
            // Only the first item, added while the list is still empty, is a division; keys are
            // the lower-cased labels.
            item.setDivision(items.isEmpty());
            items.add(item);
        }
        // The "code" extra, 7, comes back unchanged in the result.
        Activity screen = start(intent(CommonChooseActivity.class).putExtra("data", items).putExtra("code", 7));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // a division row is a header: tapping it chooses nothing
        list.getAdapter().getView(0, null, list).performClick();
        assertFalse(screen.isFinishing());
        // Tapping an ordinary row finishes with that item in the BUNDLE_ARGE_ONE extra.
        list.getAdapter().getView(2, null, list).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(7, result.getIntExtra("code", -1));
        assertEquals("First floor", ((CommonChooseItemVo) result.getSerializableExtra("BUNDLE_ARGE_ONE")).getLabel());
    }

    @Test
    public void selectDeviceWayReturnsTheTappedWayOfTheCachedDevice() {
        loginAs("admin", "admin123");
        NetManager.getInstance().queryAllDevice(new OnNetListener() {
            @Override
            public void onSuccess(String response) {
                // The response is parsed straight into the cache the picker reads; onFailure does
                // nothing, so a failed query leaves the cache as it was.
                MyApp.cacheDevices = new Gson().fromJson(response, Devices.class);
            }

            @Override
            public void onFailure(int code) {
            }
        });
        waitUntil("the device cache", () -> !MyApp.cacheDevices.getDevices().isEmpty());
        // The picker shows the ways of the device named by "id": two for the living room switch.
        Activity screen = start(intent(SelectDeviceWayActivity.class).putExtra("id", "dev-living-switch"));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the wall lamp; the result carries both the way id and the device id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("way-wall-lamp", result.getStringExtra("way"));
        assertEquals("dev-living-switch", result.getStringExtra("device"));
    }

    @Test
    public void deviceListShowListsTheGatewaysDevicesByAreaAndReturnsTheTappedWay() {
        loginAs("admin", "admin123");
        Activity screen = start(intent(DeviceListShowActivity.class));
        ListView list = screen.findViewById(R.id.listView);
        waitUntil("the devices", () -> list.getAdapter().getCount() > 0);
        List<String> rows = names(list);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Living room switch", "Wall lamp", "Front door lock", "Kettle")));
        // music and remotes are not among the types this picker asks for
        assertTrue(rows.toString(), !rows.contains("Living room music") && !rows.contains("Living room TV"));

        // the area menu (first tab; its list is the menu's first pop-up) narrows the list to that area
        ViewGroup menu = screen.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // The index path follows the drop-down menu's view tree as it is built, so a change to its
        // structure breaks this lookup.
        ListView areas = (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(0);
        int living = -1;
        while (!"Living room".equals(areas.getAdapter().getItem(++living))) ;
        areas.performItemClick(areas.getAdapter().getView(living, null, areas), living, living);
        // Idling the main looper applies the area filter before the rows are read again.
        ShadowLooper.idleMainLooper();
        rows = names(list);
        assertTrue(rows.toString(), rows.contains("Wall lamp") && !rows.contains("Kettle") && !rows.contains("Bed light"));
        int wall = rows.indexOf("Wall lamp");
        list.getAdapter().getView(wall, null, list).performClick();
        // The returned Device carries only the tapped way, not all of its ways.
        Device chosen = (Device) shadowOf(screen).getResultIntent().getSerializableExtra("BUNDLE_ARGE_ONE");
        assertEquals("dev-living-switch", chosen.getId());
        assertEquals(1, chosen.getDeviceWayList().size());
        assertEquals("way-wall-lamp", chosen.getDeviceWayList().get(0).getId());
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reading adapter items rather than child views also counts rows not laid out on
            // screen.
            names.add(((DeviceListShowAdapterVo) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
