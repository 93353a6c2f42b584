/*
 * Checks the application under Robolectric in two ways. It is a MyApp that getInstance returns and
 * that has created its alarm message database. A message cache left at schema version 5 is raised
 * to 6 by getDb, keeping its row and gaining a capture-file column that can be written and read
 * back. The static LiteOrm is cleared after each test.
 */
package net.zenradex.smarthome.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import net.zenradex.smarthome.vo.MobileAppMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    /** Each test is a new process: the LiteOrm that MyApp keeps in a static goes with it. */
    @After
    public void endProcess() {
        // Without this, a later test would reuse an ORM opened on the previous test's database.
        MyApp.liteOrm = null;
    }

    @Test
    public void appProcessStartsWithMyApp() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.getInstance());
        assertTrue(app.getDatabasePath("alarm_message.db").exists());
    }

    @Test
    public void version5MessageCacheGetsTheCaptureFileColumnAndKeepsItsMessages() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // The version 5 cache is built by hand: the old table without the capture-file column and
        // one read message.
        SQLiteDatabase old = app.openOrCreateDatabase("snbdata.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE cn_drarelin_vo_MobileAppMessage (id TEXT PRIMARY KEY, mId TEXT, mContext TEXT,"
                + " mServerId TEXT, mServerName TEXT, mTitle TEXT, mCreateTime INTEGER, isRead INTEGER, mType TEXT)");
        old.execSQL("INSERT INTO cn_drarelin_vo_MobileAppMessage (id, mId, mTitle, mCreateTime, isRead)"
                + " VALUES ('msg-old', 'msg-old', 'Door opened', 1000, 1)");
        // This version number is what makes getDb run the upgrade instead of treating the file as
        // current.
        old.setVersion(5);
        old.close();

        DbUtils db = app.getDb();
        // Version 6 shows the upgrade ran on the existing file rather than recreating it.
        assertEquals(6, db.getDatabase().getVersion());
        MobileAppMessage kept = db.findFirst(Selector.from(MobileAppMessage.class));
        assertEquals("Door opened", kept.getTitle());
        assertTrue(kept.isRead());
        // The row that was there before the upgrade reads back an empty string, not null, in the
        // new column.
        assertEquals("", kept.getCaptureFile());
        kept.setCaptureFile("http://cloud/front-door.jpg");
        // Writing through saveOrUpdate and reading again shows the new column is stored, not only
        // mapped.
        db.saveOrUpdate(kept);
        assertEquals("http://cloud/front-door.jpg", db.<MobileAppMessage>findFirst(Selector.from(MobileAppMessage.class)).getCaptureFile());
    }
}
