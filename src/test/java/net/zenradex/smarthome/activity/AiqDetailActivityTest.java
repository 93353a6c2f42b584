/*
 * Checks the air-quality detail screen's day stepping against the in-process test gateway, which
 * records the date of each readings query. The test keeps its own ordered list of the dates it
 * expects to be asked. After each click it waits for the gateway's query count to catch up, then
 * reads the date label and both arrows.
 */
package net.zenradex.smarthome.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AiqDetailActivityTest extends AppTestBase {

    @Test
    public void daysStepBackOneAtATimeAtMostFourteenAndForwardToToday() {
        loginAs("admin", "admin123");
        Device box = new Gson().fromJson(gateway.getDeviceJson("dev-air-box"), Device.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiqDetailActivity.class);
        intent.putExtra("dev_id", box.getId());
        // The screen is opened straight by intent with the box's id and its second way, without
        // going through the home screen.
        intent.putExtra("deviceWay", box.getDeviceWayList().get(1));
        AiqDetailActivity detail = (AiqDetailActivity) start(intent);
        View prev = detail.findViewById(R.id.btn_prev);
        View next = detail.findViewById(R.id.btn_next);
        TextView date = detail.findViewById(R.id.tv_date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        List<String> asked = new ArrayList<>();
        // Opening asks for today, so the expected list starts with one date and the next arrow is
        // hidden.
        asked.add(format.format(day.getTime()));
        waitUntil("today's readings", () -> gateway.getAirDataQueries().size() == 1);
        assertEquals(View.GONE, next.getVisibility());

        // Fifteen clicks back: each of the first fourteen moves one day and asks once. The
        // fifteenth goes past the limit, so the expected list is not grown and the wait holds at
        // once.
        for (int back = 1; back <= 15; back++) {
            prev.performClick();
            if (back <= 14) {
                day.add(Calendar.DATE, -1);
                asked.add(format.format(day.getTime()));
            }
            waitUntil("the readings of " + asked.get(asked.size() - 1), () -> gateway.getAirDataQueries().size() == asked.size());
            // Runs pending main-thread work, so a fifteenth click that did act would show in the
            // label checked next.
            ShadowLooper.idleMainLooper();
            assertEquals(format.format(day.getTime()), date.getText().toString());
            assertEquals(View.VISIBLE, next.getVisibility());
            assertEquals(back < 14 ? View.VISIBLE : View.GONE, prev.getVisibility());
        }
        // Fourteen clicks forward return to today, where the next arrow hides; 1 + 14 + 14 = 29
        // dates are then expected.
        for (int back = 13; back >= 0; back--) {
            next.performClick();
            day.add(Calendar.DATE, 1);
            asked.add(format.format(day.getTime()));
            waitUntil("the readings of " + asked.get(asked.size() - 1), () -> gateway.getAirDataQueries().size() == asked.size());
            assertEquals(format.format(day.getTime()), date.getText().toString());
            assertEquals(View.VISIBLE, prev.getVisibility());
            assertEquals(back > 0 ? View.VISIBLE : View.GONE, next.getVisibility());
        }
        // Comparing the exact list in order shows that no click asked twice or for a day beyond
        // the limit.
        assertEquals(asked, gateway.getAirDataQueries());

        // a day whose readings fail to come says so
        gateway.stop();
        prev.performClick();
        waitUntil("the failure", () -> detail.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
