/*
 * Checks the custom page list in settings and how its pages reach a user's home screen. An admin
 * session opens the list, adds a page for a second user through the user dialog and
 * CustomPageAddDeviceActivity, edits one page and deletes another. Each change is checked both in
 * the RecyclerView and in the page JSON the gateway stores. The test then logs out and logs in as
 * that user, and pageTexts turns the user's home fragments into sorted lists of names to compare.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.SceneSetActivityTest.returnTo;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.settings;
import static net.zenradex.smarthome.activity.SceneSetActivityTest.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.fragment.CustomHomepageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings' custom pages: listed, one added for a user, one edited, one deleted; the user's home shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CustomPageListActivityTest extends AppTestBase {

    @Test
    public void addsEditsAndDeletesPagesThatTheUsersHomeThenShows() {
        // The whole flow runs in one test, because each later step relies on the pages and the
        // login left by the one before.
        HomeActivity home = loginAs("admin", "admin123");
        SettingActivity settings = settings(home);
        settings.findViewById(R.id.custom_page).performClick();
        CustomPageListActivity list = waitForScreen(settings, CustomPageListActivity.class);
        RecyclerView pages = list.findViewById(R.id.recycler_view);
        // getChildCount counts only rows laid out on screen. The tall screen set on the class
        // keeps every page row attached, so these counts equal the number of pages.
        waitUntil("the pages", () -> pages.getChildCount() == 2);
        assertTrue(visibleTexts(pages).startsWith("admin,anna\nCeiling light\n"));

        // a new page for anna: two lamps and a scene
        list.findViewById(R.id.right_btn).performClick();
        // the progress dialog, an AlertDialog too, shows first
        waitUntil("the users", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // By now the wait has skipped the progress dialog, so the latest AlertDialog is the user
        // chooser, and its content view is the list of users.
        AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
        ListView userRows = (ListView) shadowOf(users).getView();
        // getView builds row 1, the second user, straight from the adapter. Clicking its
        // context_layout ticks that user before OK confirms the choice.
        userRows.getAdapter().getView(1, null, userRows).findViewById(R.id.context_layout).performClick();
        users.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CustomPageAddDeviceActivity add = waitForScreen(list, CustomPageAddDeviceActivity.class);
        // Each tap picks a device way or scene by its shown name, so the new page holds three
        // entries.
        tap(add, "Wall lamp");
        tap(add, "Bed light");
        tap(add, "Away");
        add.findViewById(R.id.back_btn).performClick();
        // returnTo delivers the add screen's result and resumes the list, which should then show a
        // third page row.
        returnTo(list, add);
        waitUntil("the new page", () -> pages.getChildCount() == 3);

        // the living room page loses its wall lamp; anna's own page goes
        pages.getChildAt(0).findViewById(R.id.custom_page_item).performClick();
        // Clicking the first row's item opens the same add-device screen for that page. Tapping
        // Wall lamp again removes it from the page.
        CustomPageAddDeviceActivity edit = waitForScreen(list, CustomPageAddDeviceActivity.class);
        tap(edit, "Wall lamp");
        edit.findViewById(R.id.back_btn).performClick();
        returnTo(list, edit);
        // The edit is checked on the gateway's stored page, not on the screen.
        waitUntil("the edit", () -> !gateway.getCustomPageJson("page-living").contains("way-wall-lamp"));
        // The second row's delete button asks first, and the dialog's OK carries out the delete.
        // The stored page then becomes null.
        pages.getChildAt(1).findViewById(R.id.custom_page_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the delete", () -> gateway.getCustomPageJson("page-anna") == null);
        waitUntil("two pages", () -> pages.getChildCount() == 2);

        home.findViewById(R.id.btn_menu).performClick();
        // The home menu is a popup window, reached through the application shadow's latest popup,
        // and its exit button goes back to login.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exit_btn).performClick();
        LoginActivity login = waitForScreen(home, LoginActivity.class);
        typeLogin(login, "anna", "anna123");
        HomeActivity annaHome = waitForScreen(login, HomeActivity.class);
        // Expects two pages, shared and own: the first holds the untouched living room page's
        // entries, the second the three items picked for her page.
        waitUntil("her pages", () -> pageTexts(annaHome).equals(
                "[[Ceiling light, Living room curtain, Home, Away, Entrance camera], [Wall lamp, Bed light, Away]]"));
    }

    /** The device way, device and scene names on each custom page of a home screen, the pages sorted. */
    private static String pageTexts(HomeActivity home) {
        List<String> pages = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only custom page fragments that have a view count. Other fragments in the manager
            // are skipped.
            if (!(f instanceof CustomHomepageFragment) || f.getView() == null) continue;
            List<String> names = new ArrayList<>();
            for (String text : visibleTexts(f.getView()).split("\n")) {
                // Keeps texts made of one capital letter followed only by lower-case letters and
                // spaces, minus the curtain's Open, Stop and Close buttons. "Living room curtain"
                // is kept, while "Open" is dropped by the second test and "TV" by the first.
                if (text.matches("[A-Z][a-z ]*") && !text.matches("Open|Stop|Close")) names.add(text);
            }
            pages.add(names.toString());
        }
        // Sorting makes the result the same whatever order the fragment manager lists the pages
        // in.
        Collections.sort(pages);
        return pages.toString();
    }
}
