/*
 * Volley GET request whose body is a scene picture as base64 text. deliverResponse decodes it to a
 * bitmap, shows it in the given ImageView, caches it by scene id, and writes the text and the
 * upload time into that scene's row in the xUtils database. The outcome is handled inside
 * deliverResponse rather than passed to a listener.
 */
package net.zenradex.smarthome.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.zenradex.smarthome.util.ImageUtils;
import net.zenradex.smarthome.vo.SceneVo;

public class BaseRequest extends Request<String> {
    private  ImageView iv;
    private Map<String, Bitmap> bitmapMap;
    private Map<String, SceneVo> sceneMap;
    private SceneVo sceneVo;

    public BaseRequest(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);

    }

    /**
     * iv and sceneVo must be non-null for a picture to be applied. Either map may be null, and it
     * is then skipped.
     */
    public BaseRequest(String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener,  ImageView iv,SceneVo sceneVo,
                       Map<String, SceneVo> sceneMap, Map<String, Bitmap> bitmapMap) {
        this(Method.GET, url, listener, errorListener);
        this.iv = iv;
        this.sceneVo = sceneVo;
        this.sceneMap = sceneMap;
        this.bitmapMap = bitmapMap;
    }

    @Override
    protected void deliverResponse(String s) {
        // A null or empty body does nothing.
        if (s != null && s.length() > 0) {
            try {
                Bitmap mBitmap = ImageUtils.base64ToBitmap(s);
                // Undecodable text stops here, before the view, cache or database is touched.
                if (mBitmap == null) {
                    return;
                }
                // A recycled row tagged with another scene keeps its own picture.
                if (iv.getTag() == null || iv.getTag().equals(sceneVo.getId())) {
                    iv.setImageBitmap(mBitmap);
                }
                if (bitmapMap != null) {
                    bitmapMap.put(sceneVo.getId(), mBitmap);
                }
                // Only an existing row with the same id is updated. When no such row exists,
                // nothing is saved and sceneMap is left alone.
                SceneVo sceneVo1 = MyApp.getInstance().getDb().findFirst(Selector.from(SceneVo.class).where("id", "=", sceneVo.getId()));
                if (sceneVo1 != null) {
                    sceneVo1.setPicUploadTime(sceneVo.getPicUploadTime());
                    sceneVo1.setPicData(s);
                    MyApp.getInstance().getDb().saveOrUpdate(sceneVo1);
                    if(sceneMap != null) sceneMap.put(sceneVo.getId(), sceneVo1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    /**
     * Decodes the bytes with the charset from the response headers and falls back to the platform
     * default if that charset is unsupported. Parsed cache headers are attached so Volley can
     * cache the response.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String data;
        try {
            data = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            data = new String(response.data);
        }
        return Response.success(data,
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
