/*
 * Inflates an icon-and-title tile for each HomeItem and sizes it so the rows split the grid's
 * inner height evenly. Every getView reads the grid's current column count, height and padding, so
 * the sizing depends on the grid having been measured; until then tiles keep the layout's own
 * height. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.HomeItem;

/**
 * Tiles of the default home page: an icon above a title. The rows share the grid's height, so all
 * tiles fit on screen without scrolling when the grid has been laid out.
 */
public class HomeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The grid is read on every bind for its columns, height and padding, not just used as the
     * parent.
     */
    private final GridView mGridView;
    private final List<HomeItem> mItems;

    public HomeAdapter(Context context, GridView gridView, List<HomeItem> items) {
        this.mContext = context;
        this.mGridView = gridView;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its two child views in a holder set as its tag, and a recycled row
        // takes them back from there without searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_grid, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_home_item);
            holder.title = (TextView) convertView.findViewById(R.id.tv_home_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example 11 tiles in 3 columns make 4 rows, each a quarter of the grid's height.
        int columns = mGridView.getNumColumns() > 0 ? mGridView.getNumColumns() : 1;
        // Ceiling division, so a partly filled last row still counts as a full row.
        int rows = (mItems.size() + columns - 1) / columns;
        int gridHeight = mGridView.getHeight() - mGridView.getPaddingTop() - mGridView.getPaddingBottom();
        // Before layout the height is zero or less, and dividing it would give zero-height tiles,
        // so the inflated height is kept instead; rows above zero also keeps the division away
        // from zero.
        if (rows > 0 && gridHeight > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, gridHeight / rows));
        }
        HomeItem item = mItems.get(position);
        holder.icon.setImageResource(item.getResId());
        holder.title.setText(item.getTitleName());
        return convertView;
    }

    /**
     * Caches a tile's icon and title so each rebind skips the view lookups.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
