/* Stand-in for xUtils' HttpUtils (not served by any registry here): file download over HttpURLConnection, only the calls this app makes. */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Downloads url into the file target on a background thread.
     *
     * @param autoResume continue a partly downloaded target with a Range request
     * @param autoRename rename the finished file to the name the server gives in Content-Disposition
     * @return the handler, for the state and for cancelling
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>(url, target, autoResume, autoRename, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
