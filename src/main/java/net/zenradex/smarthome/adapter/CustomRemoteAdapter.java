/*
 * Shows the ways of one remote device as named icons and reports a tap on a row to the registered
 * ItemOnClickListener. Each bind starts a Volley GET for that way's icon, built from the current
 * remoteId and signed with a fresh random token. The response text is turned into a bitmap with
 * ImageUtils.base64ToBitmap, set on the row's ImageView and cached in bitmapMap under the way id.
 * Call setRemoteId before rows bind, because the URL reads remoteId when each request is built.
 * Call registerItemOnClickListener before binding too, because the click handler is attached only
 * when a listener exists at that moment.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.util.ImageUtils;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.vo.DeviceWay;

public class CustomRemoteAdapter extends RecyclerView.Adapter {
    String TAG = "CustomRemoteAdapter";
    private List<DeviceWay> deviceWayList;
    private LayoutInflater mInflater;
    private ItemOnClickListener mItemOnClickListener;
    /**
     * Read each time an icon request is built, not when the adapter is created.
     */
    private String remoteId = "";
    /**
     * Filled by successful icon responses and keyed by way id, so a later response for the same
     * way replaces the earlier bitmap.
     */
    public Map<String, Bitmap> bitmapMap = new HashMap<>();

    public Context mContext;

    public CustomRemoteAdapter(Context context, List<DeviceWay> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        deviceWayList = data;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    //用于注册回调接口
    public void registerItemOnClickListener(ItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_remote_item_layout, null);
        return new CustomRemoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, int position) {
        // With no list the bind does nothing, which matches getItemCount reporting zero rows for a
        // null list.
        if (deviceWayList == null) {
            return;
        }
        final DeviceWay deviceWay = deviceWayList.get(position);
        CustomRemoteAdapter.CustomRemoteViewHolder holder = (CustomRemoteViewHolder) viewholder;
        // Setting empty text explicitly clears the name that a recycled holder showed for its
        // previous way.
        if (!TextUtils.isEmpty(deviceWay.getName())) {
            holder.mTextView.setText(deviceWay.getName());
        } else {
            holder.mTextView.setText("");
        }
        getSceneIcon(deviceWay, holder.image_log);
        // Rows bound before a listener is registered get no new click handler until they are bound
        // again.
        if (mItemOnClickListener != null) {
            holder.ll_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mItemOnClickListener.ItemOnClick(deviceWay);
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        return deviceWayList == null ? 0 : deviceWayList.size();
    }

    class CustomRemoteViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;
        ImageView image_log;
        LinearLayout ll_view;

        public CustomRemoteViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.name);
            image_log = (ImageView) view.findViewById(R.id.image_log);
            ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
        }
    }

    private void getSceneIcon(final DeviceWay deviceWay, final ImageView image) {
        // Tagging the ImageView with the way lets the response check that the view still belongs
        // to the same row.
        image.setTag(deviceWay);
        // A new random token for each request feeds both the signature and the token parameter, so
        // the two always match within one URL.
        String token = UUID.randomUUID().toString();
        StringBuffer url = new StringBuffer(
                "http://" + SnbAppContext.host + ":" + SnbAppContext.port)
                .append("/device/get_icon.dhtml?id=" + remoteId + "&wayid=" + deviceWay.getId() + "&api=true")
                .append("&sign=" + sign(token))
                .append("&token=" + token)
                .append("&serverId=" + SnbAppContext.id);
        // Method 0 is Volley's GET.
        final StringRequest request = new StringRequest(
                0, url.toString(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response>>>>>" + response);
                        // This is an identity check on the tag: if the view has since been rebound
                        // to another way, this late response is dropped.
                        if (image.getTag() != deviceWay) {
                            return;
                        }
                        try {
                            // An empty body sets the border_gray background instead of an image.
                            if (TextUtils.isEmpty(response)) {
                                image.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_gray));
                            } else {
                                // The response is decoded twice, once for the view and once for
                                // the cache, so the cached bitmap is a separate object; any
                                // exception from decoding is caught and only printed.
                                image.setImageBitmap(ImageUtils.base64ToBitmap(response));
                                bitmapMap.put(deviceWay.getId(),
                                        ImageUtils.base64ToBitmap(response));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the image is left as it was.
                error.printStackTrace();
            }
        });
        // Queued through the app-wide MyApp instance with the way id as the second argument; the
        // response arrives after this bind has returned.
        MyApp.getInstance().addToRequestQueue(request, deviceWay.getId());
    }

    /**
     * Concatenates key_v1, the server id and the token in that order with no separator, then
     * hashes the result with MD5Utils.md5.
     */
    private String sign(String token) {
        return MD5Utils.md5(SnbAppContext.key_v1 + SnbAppContext.id + token);
    }

}
