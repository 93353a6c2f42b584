package net.zenradex.smarthome.push;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of file downloads, runs them with HttpUtils and backs the list up in DbUtils so
 * unfinished downloads can be resumed later. Get the shared instance from
 * DownloadService.getDownloadManager. Used on the main thread.
 */
public class DownloadManager {

    private List<DownloadInfo> downloadInfoList;

    private final DbUtils db;

    /**
     * Loads the downloads saved earlier. A database error leaves the list empty.
     */
    DownloadManager(Context appContext) {
        db = DbUtils.create(new DbUtils.DaoConfig(appContext));
        try {
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class));
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
    }

    /**
     * The download of this URL, or null when there is none.
     */
    public DownloadInfo getDownloadInfoByUrl(String url) {
        for (DownloadInfo info : downloadInfoList) {
            if (url.equals(info.getDownloadUrl())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Starts downloading url to target and records it. title, description and type are labels
     * saved with the record. With autoResume a partly written target is continued; with
     * autoRename the finished file takes the name the server gives. The callback gets the
     * progress on the main thread.
     */
    public DownloadInfo addNewDownload(String url, String fileName, String target, String title,
                                       String description, String type, boolean autoResume,
                                       boolean autoRename, RequestCallBack<File> callback) throws DbException {
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);
        downloadInfo.setTitle(title);
        downloadInfo.setDescription(description);
        downloadInfo.setType(type);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        HttpHandler<File> handler = new HttpUtils().download(url, target, autoResume, autoRename,
                new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        downloadInfoList.add(downloadInfo);
        db.saveBindingId(downloadInfo);
        return downloadInfo;
    }

    /**
     * Restarts the download from where its file ends (when it was added with autoResume),
     * cancelling its running handler first.
     */
    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
        HttpHandler<File> old = downloadInfo.getHandler();
        if (old != null && !old.isCancelled()) {
            old.cancel();
        }
        HttpHandler<File> handler = new HttpUtils().download(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
                new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        db.saveOrUpdate(downloadInfo);
    }

    /**
     * Cancels the download and forgets it, in the list and in the database. A file already
     * written stays on disk.
     */
    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfoList.remove(downloadInfo);
        db.delete(downloadInfo);
    }

    /**
     * Saves the current state of every download.
     */
    public void backupDownloadInfoList() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    /**
     * Records the state and progress of one download, then passes each event on to the caller's
     * callback.
     */
    private class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        private final RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        private void refreshState() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }

        private void save() {
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }

        @Override
        public void onStart() {
            refreshState();
            save();
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshState();
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            downloadInfo.setState(HttpHandler.State.SUCCESS);
            // With autoRename the file may have moved to the server's name.
            downloadInfo.setFileSavePath(responseInfo.result.getPath());
            save();
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshState();
            save();
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }
    }
}
