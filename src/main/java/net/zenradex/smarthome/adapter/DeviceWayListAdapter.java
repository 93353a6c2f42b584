/*
 * Draws the ways of one Device on its edit screen. Each row's label is built from the way name
 * plus extras that depend on the device's type, its function type and getVdt(). Rows open other
 * activities for result through the hosting context, which the handlers cast to
 * DeviceEditActivity, and the IR branch also calls that activity while binding. Each launch uses
 * its own request code (14, 12, 4, 8 or 3) so the result can be told apart. The list is empty
 * until setDatas supplies ways, while the device is fixed at construction.
 */
package net.zenradex.smarthome.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.AsrAssociateDeviceActivity;
import net.zenradex.smarthome.activity.DeviceCurtainActivity;
import net.zenradex.smarthome.activity.DeviceEditActivity;
import net.zenradex.smarthome.activity.DeviceNameActivity;
import net.zenradex.smarthome.activity.DeviceRemoteWayActivity;
import net.zenradex.smarthome.activity.SimpleListActivity;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.KeypadItem;

public class DeviceWayListAdapter extends BaseAdapter {

    //存放数据的数据集合List
    private List<DeviceWay> datas;
    private Context context;
    /**
     * The owning device. Its type and function type decide which text, buttons and click targets
     * every row gets.
     */
    private Device device;

    public DeviceWayListAdapter(Context context, Device device) {
        this.context = context;
        this.device = device;
    }

    @Override
    public int getCount() {
        // Zero until setDatas runs, since the constructor sets no list.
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

    public void setDatas(List<DeviceWay> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    /**
     * 将ListView中每一条item要显示的内容添加进去
     * position表示要添加内容的item
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated fresh for each row. The ViewHolder is stored as the tag, and the row's views
        // are set through it below.
        View v = LayoutInflater.from(context).inflate(R.layout.lv_item_device_way, parent, false);
        //实例化ViewHolder类
        ViewHolder vHolder = new ViewHolder();
        //得到TextView
        vHolder.txt_device_way_left = (TextView) v.findViewById(R.id.txt_device_way_left);
        vHolder.txt_device_way_right = (TextView) v.findViewById(R.id.txt_device_way_right);
        vHolder.layout_device_way = (LinearLayout) v.findViewById(R.id.layout_device_way);
        //将Item对象绑定到viewHolder对象上
        v.setTag(vHolder);
        final DeviceWay deviceWay = datas.get(position);

        String rightStr = deviceWay.getName();

        // When getVdt() is above 0 and the device has groups, the first group's ZbgId is appended
        // in brackets; "Way 1" with ZbgId 5 becomes "Way 1[5]".
        if (device.getVdt() > 0 && device.getGroups().size() > 0) {
            rightStr += "[" + device.getGroups().get(0).getZbgId() + "]";
        }

        // On an ASR_REMOTE device, only ways whose "type" extra is "1" get the associate button.
        // The right text shows DA_Name only when a DA_WayId extra exists.
        if (FunctionType.ASR_REMOTE.equals(device.getFunctionType())) {
            if ("1".equals(deviceWay.getExValues().get("type"))) {
                if (null != deviceWay.getExValues().get("DA_WayId")) {
                    ((TextView) v.findViewById(R.id.txt_device_way_right)).setText(deviceWay.getExValues().get("DA_Name"));
                }
                v.findViewById(R.id.associate_dev_btn).setVisibility(View.VISIBLE);
                v.findViewById(R.id.associate_dev_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(context, AsrAssociateDeviceActivity.class);
                        DeviceEditActivity activity = ((DeviceEditActivity) context);
                        // The current association is passed on only when DA_WayId is non-empty, so
                        // an unassociated way opens the picker with just its own wayId.
                        if (null != deviceWay.getExValues().get("DA_WayId") && deviceWay.getExValues().get("DA_WayId").length() > 0) {
                            intent.putExtra("DA_DeviceId", deviceWay.getExValues().get("DA_DeviceId"));
                            intent.putExtra("DA_WayId", deviceWay.getExValues().get("DA_WayId"));
                        }
                        intent.putExtra("wayId", deviceWay.getId());
                        activity.startActivityForResult(intent, 14);
                    }
                });
            }
        }

        boolean hasRightLable = false;
        // On other remote devices, a keypad with check items flags the row as having a right
        // label, which later gives it the arrow and click target. The linked scene name is
        // appended after " > " only when non-empty, as in "Key 1 > Night".
        if ((device.getType() == DeviceType.REMOTE) && !device.getFunctionType().equals(FunctionType.ASR_REMOTE)) {
            String linkName = "";
            if (deviceWay.getKeypad().getCheckItemList().size() > 0) {
                hasRightLable = true;
                linkName = deviceWay.getKeypad().getLinkSceneName();
            }
            if (!linkName.equals("")) {
                rightStr += " > " + linkName;
            }
        }

        // On a dimmer with getVdt() below 1, the name of the first checked keypad item is
        // appended, as in "Way 1 > Keypad A".
        if ((device.getType().equals(DeviceType.DIMMER)) && device.getVdt() < 1) {
            if (deviceWay.getKeypad().getCheckItemList().size() > 0) {
                KeypadItem keypadItem = deviceWay.getKeypad().getCheckItemList().get(0);
                rightStr += " > " + keypadItem.getKeypadName();
            }
        }
        vHolder.txt_device_way_left.setText(rightStr);
        Log.d("SNB", vHolder.layout_device_way + "");
        // The way is kept as the layout's tag so the arrow click handler can read it back from the
        // clicked view.
        vHolder.layout_device_way.setTag(deviceWay);

        // An IR way bound to an inductor shows "inductor name->its first way name" on the right,
        // found by MAC through the activity. Tapping that text asks for confirmation before
        // calling upDateForInductor(position).
        if(device.getType() == DeviceType.IR){
            if(!TextUtils.isEmpty(deviceWay.getIrConvertorInductorBinder().getInductorWayId()) ){
                Device d = ((DeviceEditActivity)context).getDeviceByMac(deviceWay.getIrConvertorInductorBinder().getInductorMac());
                vHolder.txt_device_way_right.setText( d.getName().concat("->").concat(d.getDeviceWayList().get(0).getName()) );
                vHolder.txt_device_way_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.Are_you_sure_you_want_to_unbind_inductor));
                        builder.setPositiveButton(context.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                ((DeviceEditActivity)context).upDateForInductor(position);

                            }
                        });

                        builder.setNegativeButton(context.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
            }
            // Tapping an IR device's row opens SimpleListActivity with type 10 and this position,
            // under request code 12.
            vHolder.layout_device_way.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SimpleListActivity.class);
                    intent.putExtra("type", 10);
                    intent.putExtra("position", position);
                    ((DeviceEditActivity) context).startActivityForResult(intent, 12);
                }
            });
        }

        // Switches, sockets, curtains, dimmers, combination sensors and remote rows flagged above
        // get a right arrow, plus a row click set here that replaces any earlier row listener.
        if (device.getType().equals(DeviceType.SWITCH) || device.getType().equals(DeviceType.SOCKET) ||
                device.getType().equals(DeviceType.CURTAIN) || device.getType().equals(DeviceType.DIMMER) ||
                (device.getType().equals(DeviceType.SENSOR) && FunctionType.COMBINATION.equals(device.getFunctionType())) ||
                hasRightLable) {
            Drawable right = context.getResources().getDrawable(R.drawable.arrow_gray_right);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            vHolder.txt_device_way_right.setCompoundDrawables(null, null, right, null);
            vHolder.layout_device_way.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Curtains open DeviceCurtainActivity (code 4) and remotes open
                    // DeviceRemoteWayActivity (code 8). Every other matched type opens
                    // DeviceNameActivity with the way's name and id (code 3).
                    if (null != v.getTag() && v.getTag() instanceof DeviceWay) {
                        DeviceWay way = (DeviceWay) v.getTag();
                        if (device.getType() == DeviceType.CURTAIN) {
                            Intent intent = new Intent(context, DeviceCurtainActivity.class);
                            intent.putExtra("deviceWay", way);
                            ((DeviceEditActivity) context).startActivityForResult(intent, 4);
                        } else if (device.getType() == DeviceType.REMOTE) {
                            Intent intent = new Intent(context, DeviceRemoteWayActivity.class);
                            intent.putExtra("deviceWay", way);
                            intent.putExtra("name", way.getName());
                            ((DeviceEditActivity) context).startActivityForResult(intent, 8);
                        } else {
                            Intent intent = new Intent(context, DeviceNameActivity.class);
                            intent.putExtra("name", way.getName());
                            intent.putExtra("id", way.getId());
                            ((DeviceEditActivity) context).startActivityForResult(intent, 3);
                        }

                    }
                }
            });
        }
        return v;
    }


    //Item对象
    class ViewHolder {
        TextView txt_device_way_left;
        TextView txt_device_way_right;
        LinearLayout layout_device_way;
    }
}
