/*
 * Shares screen helpers with the other scene tests and checks the scene list itself. returnTo, tap
 * and setWay step through child screens on a simulated device: each child must have finished
 * before its result is passed to the parent and the main looper is drained. settings(String) turns
 * a gateway scene into a short string that can be compared, and runFromHome starts a scene from
 * the home screen's scene tile, which the gateway's run list then records. The test adds Movie,
 * deletes Night and runs Movie, checking the gateway's state after each step.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.LcssDevListActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings' scene list: the gateway's scenes, a new one added and run, one deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SceneSetActivityTest extends AppTestBase {

    /** From the launcher to the settings hub, logged in as admin. */
    static SettingActivity settings(HomeActivity home) {
        return SettingActivityTest.openSettings(home);
    }

    /** Hands the result of a finished screen to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        // The child must already have called finish, so the result read from its shadow is the one
        // it closed with.
        assertTrue(child.isFinishing());
        // Hands over the child's own intent together with its result code and data, as
        // onActivityResult would receive them.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling the main looper runs whatever the parent posts in response, before the caller
        // checks the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row (the parent view) of the text shown on a screen. */
    static void tap(Activity screen, String text) {
        // Waits until the text has been drawn, since lists fill in after a gateway call; the click
        // then goes to the text's parent, the row that holds the listener.
        waitUntil(text, () -> find(screen.getWindow().getDecorView(), text) != null);
        ((View) find(screen.getWindow().getDecorView(), text).getParent()).performClick();
    }

    /** Sets a way of the scene being edited to On or Off on the scene's device screen. */
    static void setWay(SceneEditActivity edit, String way, int choice) {
        edit.findViewById(R.id.layout_devices).performClick();
        SceneDeviceActivity devices = waitForScreen(edit, SceneDeviceActivity.class);
        tap(devices, way);
        SceneSwitchActivity action = waitForScreen(devices, SceneSwitchActivity.class);
        action.findViewById(choice).performClick();
        action.findViewById(R.id.btnSave).performClick();
        returnTo(devices, action);
        // The device screen is left through its back button, which finishes it so that returnTo
        // can pass its result to the editor.
        devices.findViewById(R.id.back_btn).performClick();
        returnTo(edit, devices);
    }

    /** The device settings of a scene as the gateway keeps it: "wayId actionType ...", in order. */
    static String settings(String sceneJson) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : JsonParser.parseString(sceneJson).getAsJsonObject().getAsJsonArray("sceneSettingList")) {
            JsonObject setting = e.getAsJsonObject();
            // Entries are joined with a comma after the first; for example, ceiling OPEN followed
            // by bed light OPEN at brightness 80 gives [way-ceiling OPEN, way-bed-light OPEN 80].
            sb.append(sb.length() == 0 ? "" : ", ").append(setting.get("wayId").getAsString()).append(' ')
                    .append(setting.get("actionType").getAsString());
            // Brightness is added only when the setting has one, so plain switches show just two
            // words.
            if (setting.has("brightness")) sb.append(' ').append(setting.get("brightness").getAsInt());
        }
        return "[" + sb + "]";
    }

    /** Runs a scene from the home's scene tile. */
    static void runFromHome(HomeActivity home, String scene) {
        // Home tile 1 opens the scene screen.
        tapHomeTile(home, 1);
        SceneActivity screen = waitForScreen(home, SceneActivity.class);
        GridView grid = screen.findViewById(R.id.gv_scene);
        waitUntil(scene, () -> find(grid, scene) != null);
        View tile = (View) find(grid, scene).getParent();
        // The tile is the text's parent, and its index among the grid's children is passed as the
        // clicked position.
        grid.performItemClick(tile, grid.indexOfChild(tile), 0);
    }

    @Test
    public void listsAddsRunsAndDeletesScenes() {
        HomeActivity home = loginAs("admin", "admin123");
        SettingActivity settings = settings(home);
        settings.findViewById(R.id.tvFeature).performClick();
        SceneSetActivity list = waitForScreen(settings, SceneSetActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        waitUntil("the scenes", () -> SceneActivityTest.shownRows(rows).equals(Arrays.asList("Home", "Away", "Night")));

        list.findViewById(R.id.lvAdd).performClick();
        SceneEditActivity edit = waitForScreen(list, SceneEditActivity.class);
        // A new scene's form is ready when the editor's static scene is set and marked new; its id
        // is read from there before saving.
        waitUntil("the new scene's form", () -> SceneEditActivity.scene != null && SceneEditActivity.scene.isNewScene());
        String id = SceneEditActivity.scene.getScene().getId();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Movie");
        setWay(edit, "Ceiling light", R.id.chk_open);
        edit.findViewById(R.id.lvSave).performClick();
        waitUntil("the save", edit::isFinishing);
        // Under the new id the gateway holds only the way that was set to Open.
        assertEquals("[way-ceiling OPEN]", settings(gateway.getSceneJson(id)));
        // The list is resumed by hand so that it reloads from the gateway and shows Movie.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitUntil("Movie listed", () -> SceneActivityTest.shownRows(rows).equals(Arrays.asList("Home", "Away", "Night", "Movie")));

        // Long-clicking row 2, Night, asks for confirmation; the positive button then deletes it
        // from the gateway.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("Night deleted", () -> SceneActivityTest.shownRows(rows).equals(Arrays.asList("Home", "Away", "Movie")));
        assertNull(gateway.getSceneJson("scene-night"));

        // The ceiling is Off before Movie runs, so reading On afterwards comes from the run.
        assertEquals("OFF", gateway.getWayStatus("way-ceiling"));
        runFromHome(home, "Movie");
        waitUntil("the run of Movie", () -> gateway.getSceneRuns().equals(Arrays.asList(id)));
        assertEquals("ON", gateway.getWayStatus("way-ceiling"));
    }
}
