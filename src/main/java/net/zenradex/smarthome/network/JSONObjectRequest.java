/*
 * Turns a Volley response body into one JSONObject for a BaseRequest callback. The body is decoded
 * with the charset from its headers and then parsed. An empty body succeeds with null, and any
 * decoding or JSON error becomes a ParseError result.
 */
package net.zenradex.smarthome.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose response body is one JSON object.
 */
public class JSONObjectRequest extends BaseRequest<JSONObject> {

    public JSONObjectRequest(int method, String url, Map<String, String> params,
                             ResponseCallBack<JSONObject> responseCallBack) {
        super(method, url, null, params, null, responseCallBack);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        super.parseNetworkResponse(response);
        try {
            // A response without a charset is read as UTF-8, not Volley's ISO-8859-1 default.
            String charsetName = HttpHeaderParser.parseCharset(response.headers);
            // The check cannot tell a missing charset from an explicit one, so a header saying
            // "charset=ISO-8859-1" is also decoded as UTF-8.
            charsetName = "ISO-8859-1".equals(charsetName) ? "UTF-8" : charsetName;
            String jsonString = new String(response.data, charsetName);
            // An empty body is a success with a null object.
            if (TextUtils.isEmpty(jsonString)) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            // Reached when the header names a charset Java does not support.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            // A body that is not one JSON object, such as "[1,2]" or "ok", ends here.
            return Response.error(new ParseError(je));
        }
    }
}
