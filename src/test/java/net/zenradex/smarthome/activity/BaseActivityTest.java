/*
 * Tests the listener nested in BaseActivity alone, on a plain Activity with its own progress
 * dialog and no gateway. Each call reopens the dialog, feeds one answer and checks the latest
 * toast and that the dialog closed.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** CommNetListener: only the bodies "ok" and exactly {"status":1} are a success; every answer closes the dialog. */
    @Test
    public void commNetListenerCountsOnlyTheTwoSuccessBodies() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = new ProgressDialog(activity);
        BaseActivity.CommNetListener listener = new BaseActivity.CommNetListener(activity, dialog);

        for (String body : new String[]{"ok", "{\"status\":1}"}) {
            dialog.show();
            listener.onSuccess(body);
            assertEquals("Done", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }
        dialog.show();
        // The same JSON with a space after the colon is a failure, so the body is matched as text,
        // not parsed.
        listener.onSuccess("{\"status\": 1}");
        assertEquals("Request failed: {\"status\": 1}", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        dialog.show();
        listener.onFailure(500);
        assertEquals("Request failed, error code: 500", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
