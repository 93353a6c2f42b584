/*
 * List adapter that shows each device way's name and its sensor reading, scaled by the way's
 * ratio. The constructor sets the aiq flag once if any item is PM2.5, CO, CO2 or HCHO. While the
 * flag is set, every row also shows an air-quality level that AirUtils derives from the displayed
 * value. setDatas replaces the list without recomputing the flag.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.util.AirUtils;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.FunctionType;

public class AiqDeviceWayAdapter extends BaseAdapter {


    private Context mContext;
    private List<DeviceWay> data;
    private DecimalFormat df1 = new DecimalFormat("0.0");
    private DecimalFormat df2 = new DecimalFormat("0.00");
    private boolean aiq = false;

    public AiqDeviceWayAdapter(Context context, List<DeviceWay> data) {
        mContext = context;
        this.data = data;
        // The constructor iterates the list, so it needs a non-null list, even though getCount
        // accepts null later.
        for (DeviceWay deviceWay : data) {
            if (deviceWay.getFunctionType().equals(FunctionType.AIR_PM25)
                    || deviceWay.getFunctionType().equals(FunctionType.AIR_CO)
                    || deviceWay.getFunctionType().equals(FunctionType.AIR_CO2)
                    || deviceWay.getFunctionType().equals(FunctionType.AIR_HCHO)) {
                aiq = true;
                break;
            }
        }
    }

    /**
     * aiq keeps the value computed from the constructor's list.
     */
    public void setDatas(List<DeviceWay> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DeviceWay at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and stores its views in a holder tag. A recycled row
        // reuses that holder instead of looking the views up again.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_aiq_device, parent, false);
            holder = new ViewHolder();
            holder.item_tv_dw_title = (TextView) convertView.findViewById(R.id.item_tv_dw_title);
            holder.item_tv_dw_value = (TextView) convertView.findViewById(R.id.item_tv_dw_value);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        final DeviceWay deviceWay = data.get(position);
        holder.item_tv_dw_title.setText(deviceWay.getName().replaceAll("感应器", "").replaceAll("光敏传感器", "光照"));
        try {
            // The raw value must be an integer string. Something like "12.5" throws
            // NumberFormatException, and the catch then shows the raw text with its unit.
            int value = Integer.parseInt(deviceWay.getSensorValue());
            // The digit count of the ratio picks the decimals. Ratio 1 shows the raw value. Ratio
            // 10 divides and keeps one decimal, so 253 becomes "25.3". Ratio 100 or more keeps two
            // decimals, so 253/100 becomes "2.53" and 253/1000 becomes "0.25".
            int length = String.valueOf(deviceWay.getSensorValueRatio()).length();
            if (length == 1)
                holder.item_tv_dw_value.setText(deviceWay.getSensorValue() + deviceWay.getUnitSensorValue());
            else if (length == 2) {
                float realValue = value * 1.0f / deviceWay.getSensorValueRatio();
                holder.item_tv_dw_value.setText(df1.format(realValue) + deviceWay.getUnitSensorValue());
            } else {
                float realValue = value * 1.0f / deviceWay.getSensorValueRatio();
                holder.item_tv_dw_value.setText(df2.format(realValue) + deviceWay.getUnitSensorValue());
            }
        } catch (Exception e) {
            // Any failure in parsing or scaling falls back to the unscaled text plus unit, so the
            // row still shows a reading.
            holder.item_tv_dw_value.setText(deviceWay.getSensorValue() + deviceWay.getUnitSensorValue());
            e.printStackTrace();
        }
        if (aiq) {
            // The level is computed from the shown text with the unit removed, so AirUtils
            // receives the scaled number. For example, "25.3" plus its unit becomes "25.3", passed
            // with the function type's enum name.
            TextView item_tv_dw_hint = (TextView) convertView.findViewById(R.id.item_tv_dw_hint);
            item_tv_dw_hint.setVisibility(View.VISIBLE);
            item_tv_dw_hint.setText(AirUtils.toCnAirLevel((holder.item_tv_dw_value.getText() + "")
                    .replaceAll(deviceWay.getUnitSensorValue(), ""), deviceWay.getFunctionType().name()));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView item_tv_dw_title;
        public TextView item_tv_dw_value;
    }
}
