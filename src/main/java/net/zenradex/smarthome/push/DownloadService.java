package net.zenradex.smarthome.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the app's one DownloadManager and keeps the process alive while downloads run. When the
 * service ends, the download list is saved.
 */
public class DownloadService extends Service {

    private static DownloadManager downloadManager;

    /**
     * The shared manager, created on the first call, which also starts this service.
     */
    public static DownloadManager getDownloadManager(Context context) {
        Context appContext = context.getApplicationContext();
        if (downloadManager == null) {
            downloadManager = new DownloadManager(appContext);
            appContext.startService(new Intent(appContext, DownloadService.class));
        }
        return downloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (downloadManager != null) {
            try {
                downloadManager.backupDownloadInfoList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
