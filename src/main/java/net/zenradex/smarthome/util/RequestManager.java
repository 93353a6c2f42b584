package net.zenradex.smarthome.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the requests of the snb API.
 */
public class RequestManager {

    private static RequestManager instance;

    private final RequestQueue mRequestQueue;

    private RequestManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * The queue is built on the first call from that call's application context.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    /**
     * Tags the request, so cancelRequests with the same tag can drop it, and queues it.
     */
    public <T> void addToRequestQueue(Request<T> request, Object tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    /**
     * Cancels every queued or running request carrying this tag.
     */
    public void cancelRequests(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
