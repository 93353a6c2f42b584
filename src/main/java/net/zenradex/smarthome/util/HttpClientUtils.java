package net.zenradex.smarthome.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Creates the HTTP connections and clients the app uses to talk to the home server.
 */
public class HttpClientUtils {

    /** Connect timeout in milliseconds. */
    private static final int CONNECT_TIMEOUT = 5000;
    /** Read timeout in milliseconds. */
    private static final int READ_TIMEOUT = 10000;

    /**
     * Opens, but does not yet connect, a connection to the URL with the app's timeouts and caching
     * off. Callers may still change the method and turn on output before the first request.
     */
    public static HttpURLConnection createHttpURLConnection(URL url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(CONNECT_TIMEOUT);
        con.setReadTimeout(READ_TIMEOUT);
        con.setUseCaches(false);
        return con;
    }

    /**
     * Reads the whole response body as UTF-8 text and closes the stream.
     */
    public static String readData(HttpURLConnection con) throws IOException {
        InputStream in = con.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * A new Apache client with 5 s connect and socket timeouts. The caller shuts its connection
     * manager down when done.
     */
    public static HttpClient createHttpClient() {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, CONNECT_TIMEOUT);
        return httpClient;
    }
}
