package net.zenradex.smarthome.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that reports to one ResponseCallBack, for both results and errors, and can carry
 * extra headers, form parameters or a raw body.
 */
public abstract class BaseRequest<T> extends Request<T> {

    protected Map<String, String> mHeaders;
    protected Map<String, String> mParams;
    protected String mRequestBody;
    protected ResponseCallBack<T> mResponseCallBack;

    /**
     * A GET tagged with tag.
     */
    public BaseRequest(String url, String tag, ResponseCallBack<T> responseCallBack) {
        this(Method.GET, url, null, null, null, responseCallBack);
        setTag(tag);
    }

    /**
     * headers are added to the request headers, params are sent form encoded, and requestBody is
     * sent as it is when there are no params. Any of them may be null. The callback's onLoading
     * runs here, on the thread that builds the request.
     */
    public BaseRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                       String requestBody, ResponseCallBack<T> responseCallBack) {
        super(method, url, responseCallBack);
        mHeaders = headers;
        mParams = params;
        mRequestBody = requestBody;
        mResponseCallBack = responseCallBack;
        if (responseCallBack != null) {
            responseCallBack.onLoading();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mHeaders != null && mHeaders.size() > 0) {
            return mHeaders;
        }
        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    /**
     * Form parameters win over the raw body, which is sent as UTF-8.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mParams != null && mParams.size() > 0) {
            return super.getBody();
        }
        if (mRequestBody != null && !"".equals(mRequestBody)) {
            try {
                return mRequestBody.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return super.getBody();
    }

    /**
     * The part common to all subclasses: a success carrying the response's cache entry and no
     * result. Subclasses parse the body into their own result.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        if (mResponseCallBack != null) {
            mResponseCallBack.onResponse(response);
        }
    }
}
