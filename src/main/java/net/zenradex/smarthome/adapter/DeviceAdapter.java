/*
 * Binds a list of Device objects to rows showing a name, a row number, group names, a battery
 * level and an optional checkbox for multi-select. Selection lives in selectMap, keyed by Device.
 * getView reads it to set each checkbox, and setCbVisibility, selectAll and check update it, then
 * call notifyDataSetChanged to redraw. Devices that share a device-group string get a short label
 * such as "A" or "B1", handed out in the order rows are first drawn and kept until
 * cleanAssortedFlg resets them. Taps on the checkbox or name area, and long presses on the name
 * area, go to the two listeners with the row position and its Device.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.ui.BatteryIcon;
import net.zenradex.smarthome.vo.DevPowerMode;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceGroup;
import net.zenradex.smarthome.vo.DeviceWay;

public class DeviceAdapter extends BaseAdapter {
    private Context context;
    private List<Device> datas;
    private OnListItemOnclickListener onItemClickListener;
    private boolean showCb;
    /**
     * Checked state per device. A missing key counts as unchecked, and entries stay until the
     * checkboxes are hidden.
     */
    private Map<Device, Boolean> selectMap = new HashMap<>();
    private boolean isSelectAll;
    private String groupName;
    /**
     * Row position whose name is drawn in the primary colour. The -1 passed by the shorter
     * constructor matches no row.
     */
    private int selectIndex = -1;
    private final OnListItemOnLongClickListener onListItemOnLongClickListener;
    // device group -> short label shown on grouped devices
    private Map<String,String> assortedDevFlg = new HashMap<>();
    /**
     * Label table built in the constructor: 26 single letters followed by 234 letter-digit pairs,
     * 260 labels in all.
     */
    private String[] assortedLetterFlg = {};
    /**
     * Index of the next unused label in assortedLetterFlg. It rises once for each new device
     * group.
     */
    private int assortedIndex = 0;

    /**
     * Forgets every group label, so the next grouped device drawn gets the first label again.
     */
    public void cleanAssortedFlg() {
        assortedDevFlg.clear();
        assortedIndex = 0;
    }

    public DeviceAdapter(Context context, String groupName, List<Device> datas, int selectIndex, OnListItemOnclickListener onItemClickListener, OnListItemOnLongClickListener onListItemOnLongClickListener) {
        this.context = context;
        this.datas = datas;
        this.groupName = groupName;
        this.onItemClickListener = onItemClickListener;
        this.onListItemOnLongClickListener = onListItemOnLongClickListener;
        this.selectIndex = selectIndex;
        // Labels are ordered A to Z, then A1 to A9, B1 to B9 and so on up to Z9. So index 0 is
        // "A", index 26 is "A1" and index 35 is "B1".
        String[] letterFlg = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
        String[] numberFlg = new String[]{"1","2","3","4","5","6","7","8","9"};
        List<String> letterFlgList = new ArrayList<>();
        for(int i=0;i<letterFlg.length;i++) {
            letterFlgList.add(letterFlg[i]);
        }
        for(int i=0;i<letterFlg.length;i++) {
            for(int j=0;j<numberFlg.length;j++) {
                letterFlgList.add(letterFlg[i]+numberFlg[j]);
            }
        }
        assortedLetterFlg = new String[letterFlgList.size()];
        letterFlgList.toArray(assortedLetterFlg);
    }

    public DeviceAdapter(Context context, String groupName, List<Device> datas, OnListItemOnclickListener onItemClickListener, OnListItemOnLongClickListener onListItemOnLongClickListener) {
        this(context, groupName, datas, -1, onItemClickListener, onListItemOnLongClickListener);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so no colour, visibility or listener from an
        // earlier row carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        final Device item = datas.get(position);
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
        cb.setChecked(getDviceCheckStatus(item));
        String keyStr;
        // Group names are shown only when getVdt() is below 1, joined with commas; groups "Hall"
        // and "Porch" give "Hall,Porch". Otherwise the field is blank.
        if (item.getVdt() < 1) {
            keyStr = "";
            for (DeviceGroup group : item.getGroups()) {
                if (keyStr.length() > 0) {
                    keyStr += ",";
                }
                keyStr += group.getName();
            }
        }else {
            keyStr = "";
        }
        TextView groupNameTv = ((TextView) convertView.findViewById(R.id.tvGroupName));
        groupNameTv.setText(keyStr);

        TextView tvLeftName = ((TextView) convertView.findViewById(R.id.tvLeftName));
        tvLeftName.setText(item.getName());
        // Only the row at selectIndex is recoloured. Other rows keep the layout's default colour
        // because each row is newly inflated.
        if (selectIndex == position) {
            ((TextView) convertView.findViewById(R.id.tvLeftName)).setTextColor(context.getColor(R.color.colorPrimary));
        }

        ((TextView) convertView.findViewById(R.id.tvRightName)).setText(item.getGroupNameOnly());

        TextView numText = (TextView) convertView.findViewById(R.id.num_text_view);
        // Rows are numbered from 1, so position 0 shows "1".
        numText.setText(""+(position+1));

        CheckBox box = (CheckBox) convertView.findViewById(R.id.cb);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(position, item);
                }
            }
        });
        box.setVisibility(showCb?View.VISIBLE:View.GONE);

        // While select-all is on, every row drawn is also recorded as checked. This covers devices
        // added to the list after selectAll ran.
        if (isSelectAll) {
            ((CheckBox) convertView.findViewById(R.id.cb)).setChecked(true);
            selectMap.put(item, true);
        }

        // Only device-group strings longer than one character get a label. The first time a group
        // is seen, it takes assortedLetterFlg[assortedIndex]; once all 260 labels are used, a
        // random integer is shown instead. A group keeps the label it first received until
        // cleanAssortedFlg runs.
        if (item.getDeviceGroup().length()>1) {
            TextView textView = (TextView) convertView.findViewById(R.id.assorted_dev_flg);
            textView.setVisibility(View.VISIBLE);
            if (null == assortedDevFlg.get(item.getDeviceGroup())) {
                if (assortedIndex < assortedLetterFlg.length) {
                    assortedDevFlg.put(item.getDeviceGroup(), assortedLetterFlg[assortedIndex] );
                } else {
                    assortedDevFlg.put(item.getDeviceGroup(), ""+new Random().nextInt());
                }
                ++assortedIndex;
            }
            textView.setText(assortedDevFlg.get(item.getDeviceGroup()));
        }

        BatteryIcon icon = (BatteryIcon)convertView.findViewById(R.id.dev_battery);
        if(!DevPowerMode.BATTARY.name().equals(item.getPowerMode()))
            icon.setVisibility(View.GONE);
        else{
            // Places the current voltage on the span from the alert voltage to the max voltage and
            // scales it to a percentage. For example, current 3700, alert 3300 and max 4200 give
            // 400/900*100, truncated to 44.
            icon.setPower((int)((float)(item.getCurrentVoltage()-item.getAlertVoltage())/(float)(item.getMaxVoltage()-item.getAlertVoltage()) * 100));
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.name_area_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(position, item);
                }
            }
        });
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != onListItemOnLongClickListener) {
                    onListItemOnLongClickListener.onLongClick(position, item);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Hiding the checkboxes also drops select-all and every recorded choice, so showing them again
     * starts with nothing checked.
     */
    public void setCbVisibility(boolean showCb) {
        this.showCb = showCb;
        if (!showCb) {
            isSelectAll = false;
            selectMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Marks each device now in the list and sets isSelectAll, so getView keeps marking rows as
     * they are drawn.
     */
    public void selectAll() {
        for (int i = 0; i < datas.size(); i++) {
            Device device = datas.get(i);
            selectMap.put(device, true);
        }
        isSelectAll = true;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own map, so changes the caller makes to it affect which boxes getView
     * checks.
     */
    public Map<Device, Boolean> getSelectMap() {
        return selectMap;
    }

    /**
     * Treats an absent entry as false, which avoids unboxing a null Boolean.
     */
    public boolean getDviceCheckStatus(Device device) {
        return selectMap.get(device) != null && selectMap.get(device);
    }

    //checkbox check
    public void check(Device device, boolean isCheckd) {
        selectMap.put(device, isCheckd);
        // Checking a device that has at least one way calls NetManager.find with the first way's
        // id. Unchecking clears isSelectAll; otherwise getView would re-check every row on the
        // next redraw.
        if(isCheckd){
            if(device.getDeviceWayList().size()>0)
                NetManager.getInstance().find(device.getDeviceWayList().get(0).getId(), null);

        } else {
            isSelectAll = false;
        }
        notifyDataSetChanged();
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
