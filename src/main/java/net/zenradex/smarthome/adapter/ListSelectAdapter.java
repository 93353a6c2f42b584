/*
 * Lists Map entries as single-line choices. Each row shows the map's "name" entry and gets a check
 * icon when its "value" entry matches a string in the selects list. A fresh row is inflated on
 * every getView. A tap goes to the shared clickItem listener, with the whole map attached as the
 * tapped view's tag.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;

public class ListSelectAdapter extends BaseAdapter {
    private Context context;
    private List<Map> datas;
    private View.OnClickListener clickItem;
    private List<String> selects;

    public ListSelectAdapter(Context context, List<Map> datas,
                             View.OnClickListener clickItem, List<String> selects) {
        this.context = context;
        this.datas = datas;
        this.clickItem = clickItem;
        this.selects = selects;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    public void setDatas(List<Map> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        convertView = LayoutInflater.from(context).inflate(
                R.layout.lv_item_common, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
        Map status = datas.get(position);
        // A missing or null key gives an empty string, and any other value is turned into text
        // with toString().
        String name = status.get("name") == null ? "" : status.get("name")
                .toString();
        String value = status.get("value") == null ? "" : status.get("value").toString();
        viewHolder.txt_title.setText(name);
        // clickItem reads this tag to learn which entry was chosen.
        viewHolder.txt_title.setTag(status);
        viewHolder.txt_title.setOnClickListener(clickItem);
        if(selects!=null){
            for (String select:selects){
                // Matching is by string equality: value "2" with selects ["1", "2"] gets the icon,
                // and a null selects list marks nothing.
                if(value.equals(select)){
                    Drawable drawable=context.getResources().getDrawable(R.drawable.com_selected_icon);
                    // The icon is drawn 10 px shorter than its minimum height, and
                    // setCompoundDrawables uses these bounds as given.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()-10);
                    viewHolder.txt_title.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView txt_title;
    }
}
