/*
 * Shows a flat list of DeviceListShowAdapterVo entries, where each entry picks its own row layout:
 * type 1 entries become area rows with an area name, and all others become device-way rows. Every
 * row shows the entry's name. Only entries marked clickable pass taps, with position and entry, to
 * the OnItemClickListener.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceListShowAdapterVo;

public class DeviceListShowAdapter extends BaseAdapter {

    //存放数据的数据集合List
    private List<DeviceListShowAdapterVo> datas;
    private Context context;

    private OnItemClickListener onClickListener;

    public DeviceListShowAdapter(Context context, List<DeviceListShowAdapterVo> datas, OnItemClickListener onClickListener){
        this.context = context;
        this.datas = datas;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return null == datas ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 将ListView中每一条item要显示的内容添加进去
     * position表示要添加内容的item
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceListShowAdapterVo vo = datas.get(position);

        //声明变量
        View v;

        // A getVoType() of exactly 1 selects the area layout; any other value selects the way
        // layout.
        if(1 == vo.getVoType()) {
            v = LayoutInflater.from(context).inflate(R.layout.page_devices_for_device,parent,false);

            String areaName = vo.getAreaName();
            // The placeholder area name "area:unknown" is replaced by the localized R.string.other
            // text.
            if ("area:unknown".equals(areaName)) {
                areaName = v.getResources().getString(R.string.other);
            }

            ((TextView)v.findViewById(R.id.area_name)).setText(areaName);
        }else{
            v = LayoutInflater.from(context).inflate(R.layout.page_devices_for_device_way,parent,false);
        }

        ((TextView)v.findViewById(R.id.show_name)).setText(vo.getName());

        // A listener is attached only when getClickEnable() is 1. Other rows ignore taps, and
        // since each row is newly inflated, none keeps a listener from an earlier entry.
        if (1 == vo.getClickEnable()) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(position, vo);
                }
            });
        }

        return v;
    }

}
