/*
 * Lists device groups with a checkbox each, checking a box when the group's name is in the public
 * selectGroups list. Selection is matched by name string, so groups that share a name share a
 * checked state. Every checkbox gets the group name as its tag and the hosting Context as its
 * change listener. The Context must therefore implement CompoundButton.OnCheckedChangeListener, or
 * binding throws ClassCastException.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceGroup;

public class SelectGroupAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    public Context mContext;
    List<DeviceGroup> allDeviceGroup;
    /**
     * Group names, not positions or objects; this adapter only reads the list, so whoever owns it
     * adds and removes names.
     */
    public List<String> selectGroups = new ArrayList<>();

    public SelectGroupAdapter(Context context, List<DeviceGroup> allDeviceGroup){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.allDeviceGroup=allDeviceGroup;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.activity_select_group_item, null);
        return new SelectGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectGroupViewHolder selectGroupViewHolder=(SelectGroupViewHolder)holder;
        DeviceGroup deviceGroup = allDeviceGroup.get(position);
        // The empty-string concatenation makes a null name show as the text "null" instead of
        // passing null to setText.
        selectGroupViewHolder.tv_name.setText(""+deviceGroup.getName());
        // The tag lets the single shared listener tell which group's box changed.
        selectGroupViewHolder.checkBox.setTag(deviceGroup.getName());

        // Uses String equality: if selectGroups holds "Kitchen", any row whose group is named
        // "Kitchen" is checked.
        if(selectGroups.contains(deviceGroup.getName())){
            selectGroupViewHolder.checkBox.setChecked(true);
        }else {
            selectGroupViewHolder.checkBox.setChecked(false);
        }
        selectGroupViewHolder.checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)mContext);
    }

    @Override
    public int getItemCount() {
        return allDeviceGroup.size();
    }


    class SelectGroupViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        RelativeLayout line1;
        CheckBox checkBox;

        public SelectGroupViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            line1 = view.findViewById(R.id.line1);
            checkBox = view.findViewById(R.id.check_box);
        }
    }
}
