/*
 * Checks that a download which failed while the cloud was unreachable survives a restart.
 * backupDownloadInfoList saves it, and a new DownloadManager built on the same app reloads it in
 * FAILURE state. Once the gateway listens again on the same cloud port, the reloaded entry can be
 * resumed to SUCCESS. Each freshly built DownloadManager stands for a restarted app and reads
 * whatever the earlier manager persisted. The test ends by showing that removeDownload also drops
 * the entry from what a later manager loads.
 */
package net.zenradex.smarthome.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends AppTestBase {

    @Test
    public void unfinishedDownloadComesBackAfterARestartAndResumesUntilDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int cloudPort = gateway.getCloudPort();
        String url = "http://" + GatewayServer.LOOPBACK + ":" + cloudPort + "/alertMessage/capture/front-door.jpg";
        File target = new File(app.getFilesDir(), "front-door.jpg");

        gateway.stop(); // the cloud cannot be reached
        DownloadManager before = new DownloadManager(app);
        DownloadInfo failed = before.addNewDownload(url, target.getName(), target.getPath(), "", "", "", true, true, null);
        waitUntil("the failed download", () -> failed.getState() == HttpHandler.State.FAILURE);
        // The backup comes after the wait, so the saved entry already carries FAILURE rather than
        // a state from before the attempt ended.
        before.backupDownloadInfoList();

        // Reusing cloudPort keeps the URL stored in the backup pointing at the restarted gateway.
        gateway = new GatewayServer(GatewayServer.readSeedFile(), 0, 0, 0, cloudPort).start(); // back again
        DownloadManager after = new DownloadManager(app); // the app restarted: the list comes from its backup
        DownloadInfo unfinished = after.getDownloadInfoByUrl(url);
        assertEquals(HttpHandler.State.FAILURE, unfinished.getState());
        // The reloaded entry carries no HttpHandler, so nothing is transferring until
        // resumeDownload below starts it.
        assertNull(unfinished.getHandler());

        after.resumeDownload(unfinished, null);
        waitUntil("the resumed download", () -> unfinished.getState() == HttpHandler.State.SUCCESS);
        assertEquals(633, target.length());
        // A third manager reads back the SUCCESS state and save path, although this test makes no
        // second backup call after resuming.
        DownloadInfo done = new DownloadManager(app).getDownloadInfoByUrl(url);
        assertEquals(HttpHandler.State.SUCCESS, done.getState());
        assertEquals(target.getPath(), done.getFileSavePath());

        after.removeDownload(unfinished);
        assertNull(new DownloadManager(app).getDownloadInfoByUrl(url));
    }
}
