/*
 * Drives the user list and user editor screens while logged in as admin, and checks each change
 * against the passwords the gateway holds. One test adds, edits and deletes users, then proves the
 * result at the login screen. The other walks the editor's refusals, both those raised on the
 * phone and those returned by the gateway. The helpers share one flow: names waits for and reads
 * the list, openEditor opens the editor from a list button, and fill types the three fields,
 * saves, then waits for the editor to finish or for a given toast.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.SettingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest extends AppTestBase {

    /** List, add two, change a password, delete one; then the added one logs in and the deleted one can not. */
    @Test
    public void addChangeAndDeleteUsers() {
        // Every expected list below assumes the gateway starts with exactly admin and anna, as the
        // first names check asserts.
        HomeActivity home = loginAs("admin", "admin123");
        SettingActivity settings = openSettings(home);
        settings.findViewById(R.id.tvUserList).performClick();
        UserListActivity list = waitForScreen(settings, UserListActivity.class);
        assertEquals("admin, anna", names(list, 2));

        fill(openEditor(list, R.id.lvAdd), "bob", "bob123", "bob123", "success");
        fill(openEditor(list, R.id.lvAdd), "carl", "carl123", "carl123", "success");
        ListView users = list.findViewById(R.id.lv_user);
        // Row 1 is anna, by the order checked above. Tapping the row's content area opens the
        // editor for that user, where the first field takes the old password.
        users.getAdapter().getView(1, null, users).findViewById(R.id.ll_content).performClick();
        fill(waitForScreen(list, UserEditActivity.class), "anna123", "anna456", "anna456", "ok");
        assertEquals("anna456", gateway.getPassword("anna"));

        // The list is resumed by hand so that it shows the users added while the editor was on top
        // of it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertEquals("admin, anna, bob, carl", names(list, 4));
        // Row 3 is carl. Its button2 asks for confirmation, and the dialog's positive button
        // confirms the delete.
        users.getAdapter().getView(3, null, users).findViewById(R.id.button2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("admin, anna, bob", names(list, 3));
        assertNull(gateway.getPassword("carl"));

        // Logging out goes through the home screen's menu popup, whose exit button leads back to
        // the login screen.
        home.findViewById(R.id.btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exit_btn).performClick();
        LoginActivity login = waitForScreen(home, LoginActivity.class);
        typeLogin(login, "carl", "carl123");
        // A ProgressDialog is also an AlertDialog, so the wait skips it and stops only at the
        // shown refusal dialog.
        waitUntil("the refusal", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        assertEquals(login.getString(R.string.unknown_username_or_bad_password),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal is dismissed before the second login attempt.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        typeLogin(login, "bob", "bob123");
        waitForScreen(login, HomeActivity.class);
    }

    /** Empty fields and differing passwords are refused on the phone; a taken name and a wrong old password by the gateway. */
    @Test
    public void theFormsChecks() {
        SettingActivity settings = openSettings(loginAs("admin", "admin123"));
        settings.findViewById(R.id.tvUserList).performClick();
        UserListActivity list = waitForScreen(settings, UserListActivity.class);
        names(list, 2);
        UserEditActivity add = openEditor(list, R.id.lvAdd);
        // Each row is name, password and confirm. Each row leaves one field empty or mismatched
        // and is matched by index to the toast the phone shows. A null answer keeps fill from
        // waiting.
        String[][] forms = {{"", "x", "x"}, {"dora", "", "x"}, {"dora", "x", ""}, {"dora", "x", "y"}};
        String[] toasts = {"User name cannot be empty", "Password cannot be empty", "Confirm password cannot be empty",
                "Password and Confirm password do not match"};
        for (int i = 0; i < forms.length; i++) {
            fill(add, forms[i][0], forms[i][1], forms[i][2], null);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // anna already exists, so the gateway refuses the add and the editor shows
        // add_user_failed. dora, typed in every earlier form, was never created.
        fill(add, "anna", "x", "x", add.getString(R.string.add_user_failed));
        assertNull(gateway.getPassword("dora"));

        ListView users = list.findViewById(R.id.lv_user);
        users.getAdapter().getView(1, null, users).findViewById(R.id.ll_content).performClick();
        UserEditActivity edit = waitForScreen(list, UserEditActivity.class);
        // A wrong old password is refused by the gateway and leaves anna's password at anna123.
        fill(edit, "wrong", "anna456", "anna456", edit.getString(R.string.edit_pwd_failed_error));
        assertEquals("anna123", gateway.getPassword("anna"));
    }

    /** The user names the list shows, once it has that many. */
    private static String names(UserListActivity list, int count) {
        // The count is awaited first because the list may fill after the screen opens. Each row's
        // view is then built fresh from the adapter and its tv texts are joined with commas; two
        // users give "admin, anna".
        ListView users = list.findViewById(R.id.lv_user);
        waitUntil(count + " users", () -> users.getAdapter().getCount() == count);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? ", " : "").append(((TextView) users.getAdapter().getView(i, null, users).findViewById(R.id.tv)).getText());
        }
        return sb.toString();
    }

    private static UserEditActivity openEditor(UserListActivity list, int button) {
        list.findViewById(button).performClick();
        return waitForScreen(list, UserEditActivity.class);
    }

    /**
     * Types the three fields and saves. With an answer: "success" or "ok" wait for the editor to close,
     * another text waits for that toast.
     */
    private static void fill(UserEditActivity edit, String first, String second, String third, String answer) {
        ((EditText) edit.findViewById(R.id.tv_user01)).setText(first);
        ((EditText) edit.findViewById(R.id.tv_user02)).setText(second);
        ((EditText) edit.findViewById(R.id.tv_user03)).setText(third);
        edit.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper(); // the button takes the next tap once the main looper has run
        // A null answer means only the phone's own check is expected, and the caller reads its
        // toast at once.
        if (answer == null) return;
        if (answer.equals("success") || answer.equals("ok")) {
            // Waiting on isFinishing, rather than on a toast, lets the caller go on with the list
            // screen once the editor has closed.
            waitUntil("the editor to close", edit::isFinishing);
        } else {
            waitUntil(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
