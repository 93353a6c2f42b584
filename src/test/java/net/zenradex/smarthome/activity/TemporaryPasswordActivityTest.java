/*
 * Starts the temporary-password screen directly through AppTestBase.start, without a login or a
 * gateway. Start and end hours are picked in time-picker dialogs, and the test checks the save
 * rule. Seven characters show a toast and keep the screen open. Eight set a result intent holding
 * the password and the start and end dates. find is a public recursive view search, used here to
 * reach the picker and its OK button.
 */
package net.zenradex.smarthome.activity;

import static net.zenradex.smarthome.activity.AirConditionRemoteActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemporaryPasswordActivityTest {

    @Test
    public void returnsTheEightCharacterPasswordAndItsTimes() {
        Activity screen = AppTestBase.start(new Intent(RuntimeEnvironment.getApplication(), TemporaryPasswordActivity.class));
        pickHour(screen, R.id.tv_start_date_left, 8);
        pickHour(screen, R.id.tv_end_date_left, 20);
        EditText input = screen.findViewById(R.id.input_view);
        // Characters are appended one at a time, as typing would add them.
        for (char c : "1234567".toCharArray()) input.append(String.valueOf(c));
        // seven characters: the screen says so and stays
        tap(screen.findViewById(R.id.lvSave));
        assertEquals(screen.getString(R.string.password_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        input.append("8");
        tap(screen.findViewById(R.id.lvSave));
        // Saving with eight characters sets this result intent, whose dates carry the hours picked
        // above.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("12345678", result.getStringExtra("password"));
        assertEquals(8, hour((Date) result.getSerializableExtra("start")));
        assertEquals(20, hour((Date) result.getSerializableExtra("end")));
    }

    /** Taps a time label, sets the hour in the picker that opens and confirms. */
    static void pickHour(Activity screen, int label, int hour) {
        tap(screen.findViewById(label));
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        ((TimePicker) find(root, TimePicker.class, null)).setHour(hour);
        // The confirm button is found by its text, the app's OK string.
        tap(find(root, TextView.class, screen.getString(R.string.ok)));
    }

    public static View find(View view, Class<?> type, String text) {
        // When text is not null, the matched type must be a TextView or one of its subclasses, or
        // the cast throws.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        // Children are searched depth-first in order, and the first match is returned; null means
        // nothing in the tree matched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    static int hour(Date date) {
        // Uses the default time zone, the same one the picker's hour was set in, so 8 and 20 read
        // back unchanged.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
