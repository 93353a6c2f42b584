/*
 * Volley request whose response body is parsed into an org.json JSONArray and delivered through a
 * ResponseCallBack. The constructors forward the method, URL, a parameter map or a raw string
 * body, and the callback to BaseRequest. getBodyContentType then labels the body by which of these
 * is present, and parseNetworkResponse decodes the bytes before parsing.
 */
package net.zenradex.smarthome.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayRequest extends BaseRequest<JSONArray> {
    public JSONArrayRequest(String url, String tag, ResponseCallBack<JSONArray> responseCallBack) {
        super(url, tag, responseCallBack);
    }

    public JSONArrayRequest(int post, String url, ResponseCallBack<JSONArray> responseCallBack) {
        super(post, url, null, null, null, responseCallBack);
    }

    public JSONArrayRequest(String url, HashMap<String, String> map, ResponseCallBack<JSONArray> responseCallBack) {
        super(Request.Method.POST, url, null, map, null, responseCallBack);
    }

    public JSONArrayRequest(int post, String url, HashMap<String, String> map, ResponseCallBack<JSONArray> responseCallBack) {
        super(post, url, map, null, null, responseCallBack);
    }

    public JSONArrayRequest(int post, String url, String requestBody, ResponseCallBack<JSONArray> responseCallBack) {
        super(post, url, null, null, requestBody, responseCallBack);
    }

    @Override
    public String getBodyContentType() {
        // Form parameters take precedence over a string body, so when both are set the form type
        // is reported. An empty map or empty string counts as absent and falls back to the
        // superclass type.
        if (mParams != null && mParams.size() > 0) {
            return "application/x-www-form-urlencoded; charset=utf-8";
        } else if (mRequestBody != null && !"".equals(mRequestBody)) {
            return "application/json; charset=utf-8";
        } else {
            return super.getBodyContentType();
        }
    }
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            String charsetName = HttpHeaderParser.parseCharset(response.headers);
            // Volley's header parser yields ISO-8859-1 when the response names no charset, so that
            // value, whether defaulted or declared, is swapped for UTF-8 before decoding.
            charsetName = "ISO-8859-1".equals(charsetName) ? "UTF-8" : charsetName; // 修复response数据为乱码
            String jsonString = new String(response.data, charsetName);
            // An empty body counts as success with a null array, so onResponse must accept null.
            // Malformed JSON becomes a ParseError for the error listener.
            if(TextUtils.isEmpty(jsonString)) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
