/*
 * Binds the rows of one custom page's nested list, where each entry is either a Device or a list
 * of scenes. Every row uses the same item layout. A device row is filled by CustomePageListManager
 * inside the row's LinearLayout. A scene row hands the row's own RecyclerView to
 * CustomPageListbindSceneManager and shows a separator line.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ShortOnClickAndLongOnClickListener;
import net.zenradex.smarthome.customemanager.CustomPageListbindSceneManager;
import net.zenradex.smarthome.customemanager.CustomePageListManager;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.Device;

public class CustomPageListItemAdapter extends RecyclerView.Adapter {


    private List<Object> showData;
    private LayoutInflater mInflater;
    public Context mContext;
    private ShortOnClickAndLongOnClickListener mOnClickListener;
    CustomPage customPage;

    public CustomPageListItemAdapter(Context context, List<Object> data,CustomPage customPage) {
        this.mContext = context;
        this.showData = data;
        this.customPage = customPage;
        mInflater = LayoutInflater.from(context);
    }

    public void registerSceneOnClickListener(ShortOnClickAndLongOnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_home_page_item, null);
        CustomPageListItemHolder holder = new CustomPageListItemHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        CustomPageListItemHolder holder = (CustomPageListItemHolder) viewholder;
        // Callers must put only Device objects or lists of scenes in showData, because any entry
        // that is not a Device goes through the raw List cast below and fails there if it is
        // anything else.
        Object data = showData.get(position);
        if (data instanceof Device) {
            // A new manager wraps the row's container on each bind and is not kept, so only the
            // views themselves carry anything over between bindings.
            CustomePageListManager manager = new CustomePageListManager(holder.ll_content_view, mContext);
            holder.view_line.setVisibility(View.GONE);
            // Holders are recycled, so clearing the container first stops views from a previous
            // binding of this holder from remaining under the new device.
            holder.ll_content_view.removeAllViews();
            manager.bindDeviceView((Device) data);
        } else {
            CustomPageListbindSceneManager sceneManager = new CustomPageListbindSceneManager(holder.recycler_view, mContext);
            // The separator is shown only for scene rows, and each branch sets it, so a recycled
            // holder never keeps the previous row's state.
            holder.view_line.setVisibility(View.VISIBLE);
            holder.ll_content_view.removeAllViews();
            // A new scene manager is created on each bind, so it is initialised here every time
            // before its list is bound.
            sceneManager.initSceneVoView();
            sceneManager.bindSceneVoView((List) data);
        }
    }

    @Override
    public int getItemCount() {
        return showData.size();
    }

    public class CustomPageListItemHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_content_view;
        RecyclerView recycler_view;
        View view_line;

        public CustomPageListItemHolder(View view) {
            super(view);
            ll_content_view = (LinearLayout) view.findViewById(R.id.ll_content_view);
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
            view_line = view.findViewById(R.id.view_line);
        }
    }


}
