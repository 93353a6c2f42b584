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
import net.zenradex.smarthome.vo.Device;

/**
 * Candidate devices for a replacement, one per row with its MAC, and a tick on the chosen one. The
 * first row is chosen until choose is called, matching the activity's default index.
 */
public class ReplaceDevAdapter extends BaseAdapter {

    private Context mContext;
    private List<Device> mDatas = new ArrayList<Device>();
    private int mChooseIndex = 0;

    public ReplaceDevAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Shows a new candidate list; the choice goes back to the first row.
     */
    public void setDatas(List<Device> datas) {
        this.mDatas = datas == null ? new ArrayList<Device>() : datas;
        mChooseIndex = 0;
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
        Device device = mDatas.get(position);
        // The MAC is what the replacement sends, so it is shown next to the name.
        String name = TextUtils.isEmpty(device.getName()) ? "" : device.getName() + " ";
        title.setText(name + device.getMac());
        title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                position == mChooseIndex ? mContext.getResources().getDrawable(R.drawable.com_selected_icon) : null, null);
        return convertView;
    }
}
