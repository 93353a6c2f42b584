package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.SceneSetActivityTest.returnTo;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.runFromHome;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.setWay;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.settings;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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

/** Editing a scene: its name, tag, picture and devices, saved to the gateway and applied when run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SceneEditActivityTest extends AppTestBase {

    @Test
    public void editsNameTagPictureAndDevicesThenTheRunAppliesThem() {
        HomeActivity home = loginAs("admin", "admin123");
        SettingActivity settings = settings(home);
        settings.findViewById(R.id.tvFeature).performClick();
        SceneSetActivity list = waitForScreen(settings, SceneSetActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        waitUntil("the scenes", () -> rows.getAdapter().getCount() == 3);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        SceneEditActivity edit = waitForScreen(list, SceneEditActivity.class);
        waitUntil("the form of Home", () -> SceneEditActivity.scene != null);
        EditText name = edit.findViewById(R.id.et_name);
        assertEquals("Home", name.getText().toString());
        name.setText("Welcome");

        edit.findViewById(R.id.layout_tag).performClick();
        SceneTagsActivity tags = waitForScreen(edit, SceneTagsActivity.class);
        tap(tags, "Timed");
        tags.findViewById(R.id.lvSave).performClick();
        returnTo(edit, tags);
        assertEquals("Timed", ((TextView) edit.findViewById(R.id.tv_tag)).getText().toString());

        String seedPicture = JsonParser.parseString(gateway.getSceneJson("scene-home")).getAsJsonObject().get("pic").getAsString();
        edit.findViewById(R.id.iv_icon).performClick();
        AlertDialog icons = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = shadowOf(icons).getView().findViewById(R.id.gv_scene_choose);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        waitUntil("the new picture", () -> !seedPicture.equals(
                JsonParser.parseString(gateway.getSceneJson("scene-home")).getAsJsonObject().get("pic").getAsString()));

        setWay(edit, "Ceiling light", R.id.chk_close);
        setWay(edit, "Wall lamp", R.id.chk_close);
        assertEquals("4", ((TextView) edit.findViewById(R.id.tv_devices)).getText().toString());
        edit.findViewById(R.id.lvSave).performClick();
        waitUntil("the save", edit::isFinishing);
        JsonObject saved = JsonParser.parseString(gateway.getSceneJson("scene-home")).getAsJsonObject();
        assertEquals("Welcome", saved.get("name").getAsString());
        assertEquals("Timed", saved.get("tag").getAsString());
        assertNotEquals(seedPicture, saved.get("pic").getAsString());
        assertEquals("[way-ceiling CLOSE, way-curtain OPEN, way-bed-light OPEN 80, way-wall-lamp CLOSE]",
                SceneSetActivityTest.settings(gateway.getSceneJson("scene-home")));

        assertEquals("ON", gateway.getWayStatus("way-wall-lamp"));
        runFromHome(home, "Welcome");
        waitUntil("the run of Welcome", () -> gateway.getSceneRuns().equals(Arrays.asList("scene-home")));
        assertEquals("OFF", gateway.getWayStatus("way-wall-lamp"));
    }
}
