package net.zenradex.smarthome.push;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One file download kept by DownloadManager. Stored with DbUtils, so a partly downloaded file can
 * be resumed after the screen or the app is restarted; the running handler is not stored.
 */
public class DownloadInfo {

    /** Row id, set by DbUtils when the record is first saved. */
    private long id;
    private HttpHandler.State state;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    /** Caller-defined labels saved with the download. */
    private String title;
    private String description;
    private String type;
    /** Bytes received so far and the total, -1 while unknown. */
    private long progress;
    private long fileLength = -1;
    private boolean autoResume;
    private boolean autoRename;
    /** The running download; null after a restart until it is resumed. */
    private HttpHandler<File> handler;

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
