/*
 * Lists devices for picking an event condition, and marks the device that the current
 * EventCondition points to with a check icon and a short summary on the right. The condition comes
 * in through setSelectData and is read on every getView, while row views are recycled through a
 * holder. The summary depends on the device's function type: moving sensors show an elapsed-time
 * text or a presence text, and door contacts show the status of the condition's first parameter.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.EventCondition;
import net.zenradex.smarthome.vo.FunctionType;

public class EventDevicesListAdapter extends BaseAdapter {
    private Context context;
    private List<Device> datas;
    private EventCondition eventCondition;
    /**
     * Both strings are loaded from resources once, in the constructor. The nobody text is searched
     * for a {0} placeholder on each bind.
     */
    private String nobody_msg_str, someone_str;

    public EventDevicesListAdapter(Context context, List<Device> datas) {
        this.context = context;
        this.datas = datas;
        someone_str = this.context.getString(R.string.someone).toString();
        nobody_msg_str = this.context.getString(R.string.nobody_msg_2).toString();
    }

    /**
     * Only stores the condition and does not refresh the list, so the new selection shows once the
     * list redraws, for example after notifyDataSetChanged.
     */
    public void setSelectData(EventCondition eventCondition) {
        this.eventCondition = eventCondition;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Device> getList() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.lv_item_event_device, parent, false);
            holder = new ViewHolder();
            holder.txt_event_devices = (TextView) convertView
                    .findViewById(R.id.txt_event_devices);
            holder.chk_device = (ImageView) convertView.findViewById(R.id.chk_device);
            holder.txt_event_devices_right = (TextView) convertView.findViewById(R.id.txt_event_devices_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device device = datas.get(position);
        holder.txt_event_devices.setText(device.getName());
        // Once a condition is set, its device and this device's id must be non-null. Only the
        // matching row gets the check icon.
        if (eventCondition != null && device.getId().equals(eventCondition.getDevice().getId())) {
            holder.chk_device.setVisibility(View.VISIBLE);
            if (device.getFunctionType().equals(FunctionType.MOVINGSENSOR)) {
                if (eventCondition.getNotReceivedAlarmTime() > 0) {
                    // With a not-received time of 5, every {0} in the nobody text becomes "5". A
                    // time of 0 or less shows the someone text instead.
                    holder.txt_event_devices_right.setText(nobody_msg_str.replace("{0}", eventCondition.getNotReceivedAlarmTime() + ""));
                } else {
                    holder.txt_event_devices_right.setText(someone_str);
                }
            }
            if (device.getFunctionType().equals(FunctionType.DOOR_CONTACT) && eventCondition.getParameters().size() > 0) {
                // A missing status on the first parameter is written back into the condition as
                // STOP. The row then shows the all label, and later reads see STOP too.
                if (eventCondition.getParameters().get(0).getStatus() == null) {
                    eventCondition.getParameters().get(0).setStatus(DeviceWayStatus.STOP);
                }
                if (eventCondition.getParameters().get(0).getStatus().equals(DeviceWayStatus.STOP))
                    holder.txt_event_devices_right.setText(context.getString(R.string.all));
                else if (eventCondition.getParameters().get(0).getStatus().equals(DeviceWayStatus.ON))
                    holder.txt_event_devices_right.setText(context.getString(R.string.open));
                else if (eventCondition.getParameters().get(0).getStatus().equals(DeviceWayStatus.OFF))
                    holder.txt_event_devices_right.setText(context.getString(R.string.close));
            }
        } else {
            // Unmatched rows hide the icon and clear the right text, undoing anything a recycled
            // row showed before.
            holder.chk_device.setVisibility(View.GONE);
            holder.txt_event_devices_right.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView txt_event_devices;
        ImageView chk_device;
        TextView txt_event_devices_right;
    }
}
