/*
 * Checks that showMessageNotification posts a single auto-cancelling notification with the given
 * title and text. Sending its content intent must then open MessageActivity listing the gateway's
 * three alarm messages. Before each test it clears the same statics as MessageActivityTest, and it
 * borrows that class's list and row helpers.
 */
package net.zenradex.smarthome.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.activity.HomeActivity;
import net.zenradex.smarthome.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest extends AppTestBase {

    @Before
    public void newProcess() throws Exception {
        MessageActivityTest.clearStatic(DownloadService.class, "downloadManager");
        MessageActivityTest.clearStatic(PreferencesUtils.class, "utils");
    }

    @Test
    public void tappingTheMessageNotificationOpensTheAlarmMessages() throws Exception {
        HomeActivity home = loginAs("admin", "admin123");
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.showMessageNotification(home, manager, "Door opened", "Front door opened while away");

        ShadowNotificationManager shown = shadowOf(manager);
        // Exactly one notification is expected, so any other notification posted during login
        // would break this count.
        assertEquals(1, shown.size());
        Notification notification = shown.getAllNotifications().get(0);
        assertEquals("Door opened", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Front door opened while away", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Sending the PendingIntent stands for the user tapping the notification.
        notification.contentIntent.send();
        MessageActivity messages = waitForScreen(home, MessageActivity.class);
        ListView list = MessageActivityTest.list(messages);
        waitUntil("the alarm messages", () -> MessageActivityTest.rows(list).size() == 3);
        // The third row starts with the same title that was passed above, matching DOOR in
        // MessageActivityTest.
        assertTrue(MessageActivityTest.rows(list).get(2).startsWith("Door opened"));
    }
}
