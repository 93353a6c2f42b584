/*
 * Drives the alarm message screen, opened from the home screen, against the test gateway. It opens
 * captured images and videos in MessagePlayVideoActivity and deletes messages one at a time and
 * then all at once, checking the ids the gateway still stores. Small helpers read the
 * pull-to-refresh list's rows by building each row view from the adapter and collecting its
 * visible texts, and they tap rows through performItemClick; NotificationHelperTest reuses them.
 * Before each test the cached statics of DownloadService and PreferencesUtils are reset by
 * reflection.
 */
package net.zenradex.smarthome.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.HomeActivity;
import net.zenradex.smarthome.activity.MessagePlayVideoActivity;
import net.zenradex.smarthome.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends AppTestBase {

    /**
     * Expected row strings as rows() yields them, one visible text per line, for the gateway's
     * three alarms.
     */
    private static final String SMOKE = "Smoke\nSmoke in the kitchen\nZenradex Test Home\nText";
    private static final String MOTION = "Motion\nMotion at the entrance\nZenradex Test Home\nVideo";
    private static final String DOOR = "Door opened\nFront door opened while away\nZenradex Test Home\nImage";

    /** Each test is a new app process: without the statics an earlier test left (download manager, preferences). */
    @Before
    public void newProcess() throws Exception {
        clearStatic(DownloadService.class, "downloadManager");
        clearStatic(PreferencesUtils.class, "utils");
    }

    /**
     * Works on private fields because of setAccessible; it passes null as the receiver, which only
     * suits a static field, and a wrong name throws NoSuchFieldException.
     */
    static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static MessageActivity openMessages(HomeActivity home) {
        home.findViewById(R.id.btn_msg).performClick();
        return waitForScreen(home, MessageActivity.class);
    }

    static ListView list(MessageActivity screen) {
        // The inner ListView of the PullToRefreshListView wrapper, which holds the adapter and
        // click listeners the helpers use.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_msg)).getRefreshableView();
    }

    /** The texts of the list's rows, top to bottom (those below the screen's end too: a person scrolls to them). */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // getView with a null convertView builds a fresh view for each position, so the texts
        // never come from a recycled row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(visibleTexts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    static void tapRow(ListView list, int position) {
        // The id argument is just the position; a fresh row view is built because the tapped row
        // may not be laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void alarmListOpensEachCaptureAsImageOrVideo() {
        MessageActivity screen = openMessages(loginAs("admin", "admin123"));
        ListView list = list(screen);
        // The whole list is compared, so the wait only ends once all three rows are there in this
        // order.
        waitUntil("the alarm messages", () -> rows(list).equals(Arrays.asList(SMOKE, MOTION, DOOR)));

        // Row 2 is DOOR; by the time its screen opens, the capture file already holds the 633
        // bytes asserted below.
        tapRow(list, 2);
        MessagePlayVideoActivity image = waitForScreen(screen, MessagePlayVideoActivity.class);
        assertEquals(View.VISIBLE, image.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.video_view).getVisibility());
        File capture = new File(image.getIntent().getStringExtra("file_path"));
        assertEquals("front-door.jpg", capture.getName());
        assertEquals(633, capture.length());
        // Closes the image screen before the second tap opens the video one.
        image.finish();

        tapRow(list, 1);
        MessagePlayVideoActivity video = waitForScreen(screen, MessagePlayVideoActivity.class);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.imageView).getVisibility());
        assertTrue(video.getIntent().getStringExtra("file_path").endsWith("entrance.mp4"));
    }

    @Test
    public void deletingOneAlarmAndThenAllDeletesThemInTheCloud() {
        MessageActivity screen = openMessages(loginAs("admin", "admin123"));
        ListView list = list(screen);
        waitUntil("the alarm messages", () -> rows(list).size() == 3);

        // The long-click listener is called directly with the first child; the tap that follows
        // selects row 0, SMOKE, and tvDelete plus the dialog's positive button confirm it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        tapRow(list, 0);
        screen.findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("Smoke gone", () -> rows(list).equals(Arrays.asList(MOTION, DOOR)));
        // The gateway's remaining ids are compared as an ordered list, msg-door before msg-motion.
        assertEquals(Arrays.asList("msg-door", "msg-motion"), gateway.getAlertMessageIds());
        assertEquals(screen.getString(R.string.delete_succeed), ShadowToast.getTextOfLatestToast());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The second round selects every remaining row through tvSelectALl instead of tapping them
        // one by one.
        screen.findViewById(R.id.tvSelectALl).performClick();
        screen.findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("all gone", () -> rows(list).isEmpty());
        assertEquals(Collections.emptyList(), gateway.getAlertMessageIds());
    }
}
