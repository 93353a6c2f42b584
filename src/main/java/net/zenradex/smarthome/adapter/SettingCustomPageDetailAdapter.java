/*
 * Renders the rows of a custom page from showData, a mixed list in which each item is either a
 * Device or a List of scenes. Every bind builds a new CustomPageDetailManager over the holder's
 * nested RecyclerView and content layout. It then calls initSceneView and hands the item to
 * bindDeviceView or bindSceneView. Both kinds share one row layout, with the separator line shown
 * only for scene rows.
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
import net.zenradex.smarthome.callback.ItemDeleteListener;
import net.zenradex.smarthome.customemanager.CustomPageDetailManager;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.Device;

public class SettingCustomPageDetailAdapter extends RecyclerView.Adapter {
    private List<Object> showData;
    CustomPage customPage;
    ItemDeleteListener mItemDeleteListener;
    
    /**
     * Only one delete listener is kept, and a later call replaces it.
     */
    public void registerDeleteListener(ItemDeleteListener itemDeleteListener) {
        this.mItemDeleteListener = itemDeleteListener;
    }

    private LayoutInflater mInflater;
    public Context mContext;
    public SettingCustomPageDetailAdapter(Context context, List<Object> showData, CustomPage customPage) {
        this.mContext = context;
        this.showData = showData;
        this.customPage = customPage;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.setting_custom_home_page_item, null);
        return new SettingCustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingCustomViewHolder settingCustomViewHolder = (SettingCustomViewHolder)holder;
        // A new manager is made on every bind, and initSceneView runs before the type check, for
        // device and scene rows alike.
        CustomPageDetailManager customPageDetailManager=new CustomPageDetailManager(settingCustomViewHolder.recycler_view,settingCustomViewHolder.ll_content_view,mContext);
        customPageDetailManager.initSceneView();
        Object obj = showData.get(position);
        // Any item that is not a Device is cast to a raw List, so showData must hold only these
        // two kinds or the cast throws ClassCastException.
        if (obj instanceof Device) {
            Device device = (Device) obj;
            // Visibility is set in both branches because a holder can be reused for either kind of
            // row.
            settingCustomViewHolder.view_line.setVisibility(View.GONE);
            customPageDetailManager.bindDeviceView(device);

        }else{
            List scenes=(List)obj;
            settingCustomViewHolder.view_line.setVisibility(View.VISIBLE);
            customPageDetailManager.bindSceneView(scenes);
        }
    }

    @Override
    public int getItemCount() {
        return showData.size();
    }


    /**
     * One holder type serves device and scene rows; the manager decides what fills ll_content_view
     * and recycler_view.
     */
    public class SettingCustomViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_content_view;
        RecyclerView recycler_view;
        View view_line;
        public LinearLayout ll_item;
        public SettingCustomViewHolder(View view) {
            super(view);
            ll_content_view = view.findViewById(R.id.ll_content_view);
            recycler_view = view.findViewById(R.id.recycler_view);
            view_line = view.findViewById(R.id.view_line);
            ll_item = view.findViewById(R.id.ll_item);
        }
    }
}
