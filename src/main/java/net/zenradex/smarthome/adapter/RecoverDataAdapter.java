package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.ServerInfo;

/**
 * Hosts that data can be recovered from, one per row, with a tick on the chosen one. Nothing is
 * chosen until choose is called.
 */
public class RecoverDataAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServerInfo> mDatas = new ArrayList<ServerInfo>();
    private int mChooseIndex = -1;

    public RecoverDataAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list itself, so positions match the caller's list.
     */
    public void setDatas(List<ServerInfo> datas) {
        this.mDatas = datas == null ? new ArrayList<ServerInfo>() : datas;
        notifyDataSetChanged();
    }

    public void choose(int position) {
        mChooseIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_common, parent, false);
            title = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        ServerInfo serverInfo = mDatas.get(position);
        // For example "Home (A1B2C3)"; a host without a name shows its id alone.
        String name = serverInfo.getName();
        title.setText(TextUtils.isEmpty(name) ? serverInfo.getId() : name + " (" + serverInfo.getId() + ")");
        title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                position == mChooseIndex ? mContext.getResources().getDrawable(R.drawable.com_selected_icon) : null, null);
        return convertView;
    }
}
