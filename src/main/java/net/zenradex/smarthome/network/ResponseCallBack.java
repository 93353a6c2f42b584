package net.zenradex.smarthome.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Joins Volley's success and error listeners in one object: subclasses must implement onResponse,
 * while onLoading and onErrorResponse do nothing unless overridden.
 */
public abstract class ResponseCallBack<T> implements Response.Listener<T>, Response.ErrorListener {
    /**
     * 已开始请求
     */
    public void onLoading() {}
    /**
     * 请求成功
     */
    @Override
    public abstract void onResponse(T response);

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
