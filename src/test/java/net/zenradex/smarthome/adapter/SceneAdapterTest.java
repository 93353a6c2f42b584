/*
 * Checks that the scene adapter's filter keeps, for a tab name, only the scenes with that tag,
 * under the "other" tab the scenes with no tag, and under an empty tab every scene, each list
 * ordered by order number once sorting is on. One helper builds scenes. Another runs the filter,
 * waits for its publish callback and then reads the names back from the adapter.
 */
package net.zenradex.smarthome.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.SceneVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneAdapterTest {

    /**
     * The id is built from the name, so scenes with different names also get different ids.
     */
    private static SceneVo scene(String name, String tag, int orderNum) {
        SceneVo scene = new SceneVo();
        scene.setId("scene-" + name);
        scene.setName(name);
        scene.setTag(tag);
        scene.setOrderNum(orderNum);
        return scene;
    }

    /** The names the adapter holds once the filter for the tab has been published. */
    private static List<String> filtered(SceneAdapter adapter, String tab) {
        // A one-element array lets the callback lambda set the flag; the filter publishes later,
        // so the adapter is read only after this flag turns true.
        boolean[] done = {false};
        adapter.getFilter().filter(tab, count -> done[0] = true);
        AppTestBase.waitUntil("the filter", () -> done[0]);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((SceneVo) adapter.getItem(i)).getName());
        return names;
    }

    @Test
    public void tabFilterKeepsTheTagsScenesOtherTheUntaggedAndAllEveryScene() {
        Context context = RuntimeEnvironment.getApplication();
        SceneAdapter adapter = new SceneAdapter(context);
        // The list order differs from the order numbers (Home 1, Away 2, Night 3, Party 4, Guest
        // 5), so each expected list below only matches if the sort ran.
        adapter.setDatas(new ArrayList<>(Arrays.asList(scene("Night", "Timed", 3), scene("Away", "Daily", 2),
                scene("Party", "", 4), scene("Home", "Daily", 1), scene("Guest", null, 5))));
        // Sorting is turned on after the data is set, so the filtered results must be sorted at
        // filter time.
        adapter.setNeedSort(true);

        assertEquals(Arrays.asList("Home", "Away"), filtered(adapter, "Daily"));
        // The empty tag of Party and the null tag of Guest both count as untagged.
        assertEquals(Arrays.asList("Party", "Guest"), filtered(adapter, context.getString(R.string.other)));
        // A tag no scene has leaves the adapter empty rather than falling back to all scenes.
        assertEquals(Arrays.asList(), filtered(adapter, "Kitchen"));
        assertEquals(Arrays.asList("Home", "Away", "Night", "Party", "Guest"), filtered(adapter, ""));
    }
}
