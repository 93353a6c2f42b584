/* Stand-in for xUtils' HttpHandler (not served by any registry here): one running download of HttpUtils, reporting to its RequestCallBack on the main thread;
 * its state changes there too, just before the callback that tells of it, so a callback never reads a later state. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final String url;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private volatile RequestCallBack<T> callback;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callback) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callback;
    }

    public void setRequestCallBack(RequestCallBack<T> callback) {
        this.callback = callback;
    }

    /** Stops the download; the callback gets onCancelled. */
    public void cancel() {
        // This only sets a flag. The download thread checks it before it starts, after each chunk
        // is read and when an error ends the run. A connect or read that is blocked therefore goes
        // on until it returns or reaches its 15-second timeout. getState also keeps its old value
        // until the posted onCancelled runs. Real xUtils cancel also aborts the request and sets
        // the state to CANCELLED at once.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) {
            finishCancelled();
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                state = State.STARTED;
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        HttpURLConnection connection = null;
        try {
            File file = new File(target);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long existing = autoResume && file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && existing > 0) {
                // The part on disk is already the whole file.
                finishSuccess((T) rename(file, connection));
                return;
            }
            if (code >= 300) {
                throw new HttpException("HTTP " + code + " for " + url);
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? existing : 0;
            long length = connection.getContentLength();
            long total = length < 0 ? -1 : current + length;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        finishCancelled();
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        postLoading(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            postLoading(total, current);
            finishSuccess((T) rename(file, connection));
        } catch (final Exception e) {
            if (cancelled) {
                finishCancelled();
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    state = State.FAILURE;
                    if (callback != null) {
                        callback.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
                                String.valueOf(e.getMessage()));
                    }
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** With autoRename, moves the file to the name from Content-Disposition, if the server gives one. */
    private File rename(File file, HttpURLConnection connection) throws IOException {
        if (!autoRename) {
            return file;
        }
        String disposition = connection.getHeaderField("Content-Disposition");
        if (disposition == null) {
            return file;
        }
        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
        if (!m.find()) {
            return file;
        }
        File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
        if (renamed.equals(file)) {
            return file;
        }
        if (!file.renameTo(renamed)) {
            throw new IOException("cannot rename " + file + " to " + renamed);
        }
        return renamed;
    }

    private void postLoading(final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                state = State.LOADING;
                if (callback != null) {
                    callback.onLoading(total, current, false);
                }
            }
        });
    }

    private void finishSuccess(final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                state = State.SUCCESS;
                if (callback != null) {
                    callback.onSuccess(new ResponseInfo<T>(result));
                }
            }
        });
    }

    private void finishCancelled() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                state = State.CANCELLED;
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
    }
}
