/*
 * Robolectric test of SceneActivity, opened from home tile 1, checking the scene grid and its tag
 * tabs. It also checks a scene picture that is loaded, shown and stored in the xUtils database,
 * filtering by tag, and that tapping a scene makes the gateway run it and change a way. shownRows
 * and child read grid and tab rows by the text they show, each after letting the main looper
 * advance.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.vo.SceneVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest extends AppTestBase {

    /** The texts of the rows (children) a list or grid shows, after the next frame has laid it out. */
    static List<String> shownRows(ViewGroup list) {
        // Advancing the main looper 20 ms lets the pending layout pass run, so the children
        // reflect the latest data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<String> rows = new ArrayList<>();
        // An AdapterView has children only for laid-out rows, so this lists what is on screen, not
        // the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(visibleTexts(list.getChildAt(i)).trim());
        return rows;
    }

    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (visibleTexts(group.getChildAt(i)).trim().equals(text)) return group.getChildAt(i);
        }
        // The failure message lists what is shown, to help diagnose a wrong expectation.
        throw new AssertionError("no " + text + " in " + shownRows(group));
    }

    @Test
    public void sceneTileShowsScenesByTagAndTappingOneRunsIt() throws Exception {
        HomeActivity home = loginAs("admin", "admin123");
        tapHomeTile(home, 1);
        SceneActivity screen = waitForScreen(home, SceneActivity.class);
        GridView grid = screen.findViewById(R.id.gv_scene);
        ViewGroup tabs = screen.findViewById(R.id.rg_nav_content);
        waitUntil("the scenes", () -> shownRows(grid).equals(Arrays.asList("Home", "Away", "Night")));
        assertEquals(Arrays.asList("All", "Daily", "Timed"), shownRows(tabs));
        // Home gets a picture from the gateway; Away has none and its image stays empty.
        waitUntil("the picture of Home", () ->
                ((ImageView) child(grid, "Home").findViewById(R.id.item_scene_img)).getDrawable() != null);
        assertNull(((ImageView) child(grid, "Away").findViewById(R.id.item_scene_img)).getDrawable());
        SceneVo cached = MyApp.getInstance().getDb().findFirst(Selector.from(SceneVo.class).where("id", "=", "scene-home"));
        // The fetched picture data is saved on the scene's row in the local database.
        assertNotNull(cached.getPicData()); // kept for the next start

        child(tabs, "Daily").performClick();
        waitUntil("the Daily scenes", () -> shownRows(grid).equals(Arrays.asList("Home", "Away")));
        // In the Daily tab Away is second: position 1, id 1.
        grid.performItemClick(child(grid, "Away"), 1, 1);
        // The list must equal exactly one run of scene-away, so the tap ran the scene once.
        waitUntil("the run of Away", () -> gateway.getSceneRuns().equals(Arrays.asList("scene-away")));
        // Running Away switched the wall lamp OFF.
        assertEquals("OFF", gateway.getWayStatus("way-wall-lamp"));
        assertEquals("Scenes", ((TextView) screen.findViewById(R.id.titleName)).getText().toString());
    }
}
