/*
 * Maps a Volley error object to a short Chinese message string.
 */
package net.zenradex.smarthome.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * volley error handle
 */
public class VolleyErrorHelper {

    /**
     * Checks run most specific first, and any VolleyError not matched earlier returns its own
     * message. A non-Volley argument, null included, yields the generic unknown-error text.
     */
    public static String getMessage(Object error) {
        if (error instanceof TimeoutError) {
            return "连接或响应超时";
        } else if (error instanceof ParseError) {
            return "数据解析错误";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            // Auth failures share the server-error text, and when a response exists its status
            // code is appended, e.g. 401 gives 服务器错误：401.
            NetworkResponse response = ((VolleyError) error).networkResponse;
            if(response == null) {
                return "服务器错误：未知";
            } else {
                return "服务器错误：" + response.statusCode;
            }
        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
            return "网络连接不可用";
        } else if (error instanceof VolleyError) {
            return "" + ((VolleyError) error).getMessage();
        } else {
            return "其他未知错误";
        }
    }
}
