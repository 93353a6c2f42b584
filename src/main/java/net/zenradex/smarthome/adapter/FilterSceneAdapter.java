/*
 * Binds FilterSceneBean items to single-text RecyclerView rows. Rows marked selected are
 * highlighted, and a tapped row's bean goes to an optional ItemOnClickListener. Nothing here
 * changes the selected flag or refreshes rows; the adapter only reads the flag.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.vo.FilterSceneBean;

public class FilterSceneAdapter extends RecyclerView.Adapter {
    private List<FilterSceneBean> filterSceneBeans;
    private ItemOnClickListener itemOnClickListener;

    /**
     * Can be set or replaced at any time, because the field is read when a tap happens, not when a
     * row is bound.
     */
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    private LayoutInflater mInflater;
    private Context context;

    public FilterSceneAdapter(Context context, List<FilterSceneBean> filterSceneBeans) {
        this.filterSceneBeans = filterSceneBeans;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the layout_ attributes on the
        // item layout's root.
        View convertView = mInflater.inflate(
                R.layout.filter_scene_adapter_item, null);
        return new FilterSceneAdapter.FilterSceneViewHolder(
                convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterSceneAdapter.FilterSceneViewHolder filterSceneViewHolder = (FilterSceneAdapter.FilterSceneViewHolder) holder;
        final FilterSceneBean filterSceneBean = filterSceneBeans.get(position);
        filterSceneViewHolder.name.setText(filterSceneBean.getName());
        // The background is set in both branches, so a recycled holder never keeps the highlight
        // of its previous item.
        if (filterSceneBean.isSelect()) {
            filterSceneViewHolder.name.setBackgroundResource(R.color.drop_down_selected);
        } else {
            filterSceneViewHolder.name.setBackgroundResource(R.color.black);
        }
        // A new listener is attached on every bind, so it captures the bean now at this position.
        filterSceneViewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=itemOnClickListener){
                    itemOnClickListener.ItemOnClick(filterSceneBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterSceneBeans.size();
    }

    class FilterSceneViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public FilterSceneViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
        }
    }
}
