/*
 * Supplies the rows of the nested list that SceneDeviceAdapter shows for a multi-way device, one
 * row per DeviceWay of one device. Each row shows the way name and the action that the static
 * scene in SceneEditActivity sets for that way. Custom virtual remotes show the stored way name,
 * while other devices get a label derived from the action type, or a track name for background
 * music. Tapping a row opens the matching editor, passing the way id so the edit applies to that
 * way only. setDatas must be called before the list binds rows; until then the count is zero.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.SceneBgmActivity;
import net.zenradex.smarthome.activity.SceneDeviceActivity;
import net.zenradex.smarthome.activity.SceneEditActivity;
import net.zenradex.smarthome.activity.SceneRemoteKeyActivity;
import net.zenradex.smarthome.activity.SceneSwitchActivity;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;

/**
 * The device is fixed at construction, and the rows are the ways given through setDatas.
 */
public class SceneDeviceWayAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceWay> datas;
    private Device device;

    class ViewHolder {
        TextView txt_device_way_left;
        TextView txt_device_way_right;
        LinearLayout layout_device_way;

    }

    public SceneDeviceWayAdapter(Context context, Device device) {
        this.context = context;
        this.device = device;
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
    public void setDatas(List<DeviceWay> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated on every call and convertView is ignored, so no state can leak
        // between rows; the holder stored in the tag is not read back.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_device_way_list, parent, false);
        holder = new ViewHolder();
        holder.txt_device_way_left = (TextView) itemView.findViewById(R.id.txt_device_way_left);
        holder.txt_device_way_right = (TextView) itemView.findViewById(R.id.txt_device_way_right);
        holder.layout_device_way = (LinearLayout) itemView.findViewById(R.id.layout_device_way);
        itemView.setTag(holder);
        DeviceWay way = datas.get(postion);
        String rightName = way.getName();
        holder.txt_device_way_left.setText(rightName);
        Drawable drawableRight = context.getResources().getDrawable(R.drawable.arrow_gray_right);
        drawableRight.setBounds(0, 0,
                drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        holder.txt_device_way_right.setCompoundDrawables(null, null, drawableRight, null);
        // Custom virtual remotes show the way name saved in the setting, while every other type
        // derives its label from the action.
        if(device.getType().equals(DeviceType.VIRTUAL_CUSTOM_REMOTE)){
            String name = getRightNameNew(device, way);
            holder.txt_device_way_right.setText(name);
        }else{
            String name = getRightName(device, way);
            holder.txt_device_way_right.setText(name);
        }
        // The way id travels in the tag and is read back with toString(); it may be null.
        holder.layout_device_way.setTag(way.getId());
        holder.layout_device_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is converted back to a string so the editor receives the way id as a
                // String extra.
                String waysId = v.getTag() == null ? null : v.getTag().toString();
                Intent intent;
                // Virtual remotes go to the key picker and background music players go to the
                // music screen; every other type uses the switch screen.
                if(device.isVirtualRemote()){
                    intent = new Intent(context, SceneRemoteKeyActivity.class);
                }else if(DeviceType.BGM.equals(device.getType())){
                    intent = new Intent(context, SceneBgmActivity.class);
                }else{
                    intent = new Intent(context, SceneSwitchActivity.class);
                }
                intent.putExtra("id", device.getId());
                intent.putExtra("name", device.getName());
                intent.putExtra("wayId", waysId);
                intent.putExtra("device",device);
                // As in SceneDeviceAdapter, the result goes back to SceneDeviceActivity with
                // request code 0 when that activity hosts the list.
                if(context instanceof SceneDeviceActivity){
                    ((SceneDeviceActivity)context).startActivityForResult(intent,0);
                }else{
                    context.startActivity(intent);
                }
            }
        });
        return itemView;
    }
    /**
     * Finds the first scene setting for this device and way, where a null way id matches any
     * setting of the device, and returns its stored way name with "..." appended; a way name
     * "Power" gives "Power...". Returns an empty string when nothing matches.
     */
    public String getRightNameNew(Device device,DeviceWay way){
        String deviceId = device.getId();
        String waysId = way.getId();

        List<DeviceSettingVO> voList = SceneEditActivity.scene.getScene().getSceneSettingList();
        DeviceSettingVO settingVO = null;
        for (DeviceSettingVO vo: voList){
            if(deviceId.equals(vo.getDeviceId())){
                if(waysId !=null &&  !waysId.equals(vo.getWayId())){
                    continue;
                }
                settingVO = vo;
                break;
            }
        }
        return settingVO!=null?settingVO.getWayName()+"...":"";
    }
    /**
     * Uses the same lookup as getRightNameNew, then turns the setting's action into a label.
     * Settings without an action type get no action label.
     */
    public String getRightName(Device device,DeviceWay way) {
        String deviceId = device.getId();
        String waysId = way.getId();

        List<DeviceSettingVO> voList = SceneEditActivity.scene.getScene().getSceneSettingList();
        DeviceSettingVO settingVO = null;
        for (DeviceSettingVO vo: voList){
            if(deviceId.equals(vo.getDeviceId())){
                if(waysId !=null &&  !waysId.equals(vo.getWayId())){
                    continue;
                }
                settingVO = vo;
                break;
            }
        }

        String name="";
        if(settingVO!=null && settingVO.getActionType()!=null){
            if((device.getType()== DeviceType.SWITCH||device.getType()== DeviceType.SOCKET||device.getType()== DeviceType.DIMMER) && settingVO.getActionType() == ActionType.OPEN){
                name = context.getString(R.string.switch_on);
            }else if((device.getType()== DeviceType.SWITCH || device.getType() == DeviceType.SOCKET || device.getType() == DeviceType.DIMMER) && settingVO.getActionType() == ActionType.CLOSE){
                name = context.getString(R.string.switch_off);
            }else if((device.getType()== DeviceType.SWITCH || device.getType() == DeviceType.SOCKET || device.getType() == DeviceType.DIMMER) && settingVO.getActionType() == ActionType.REVERSAL){
                name = context.getString(R.string.reversal);
            }else if(device.getType()== DeviceType.CURTAIN && settingVO.getActionType() == ActionType.OPEN){//窗帘on
                name = context.getString(R.string.curtain_on);
            }else if(device.getType()== DeviceType.CURTAIN && settingVO.getActionType() == ActionType.STOP){//窗帘stop
                name = context.getString(R.string.stop);
            }else if(device.getType()== DeviceType.CURTAIN && settingVO.getActionType() == ActionType.CLOSE){//窗帘off
                name = context.getString(R.string.curtain_off);
            }else if(device.isSecurityDevice() && settingVO.getActionType() == ActionType.OPEN){
                name = context.getString(R.string.bufang);
            }else if(device.isSecurityDevice() && settingVO.getActionType() == ActionType.CLOSE){
                name = context.getString(R.string.cefang);
            }
            // These checks run after the chain, so lock exit buttons always show the open or close
            // label.
            if(device.isLockExitButton() && settingVO.getActionType() == ActionType.OPEN){
                name =  context.getString(R.string.curtain_on);
            }else if(device.isLockExitButton() && settingVO.getActionType() == ActionType.CLOSE){
                name = context.getString(R.string.curtain_off);
            }
        }
        // For background music, the selected track replaces the action label: its position indexes
        // the device's music list, and the name is the last path segment cut at the first dot, so
        // "/music/song.mp3" gives "song". Any failure is printed and leaves the earlier label.
        if(settingVO!=null && settingVO.getBgMusicSetting()!=null && device.getType().equals(DeviceType.BGM) ){
            try {
                String music = this.device.getBgMusic().getMusics().get(settingVO.getBgMusicSetting().getPosition());
                String[] ps = music.split("/");
                name = ps[ps.length-1].split("\\.")[0];
            }catch (Exception e){
                e.printStackTrace();
            }
            // A CLOSE action shows the pause label instead of the track name.
            if(settingVO.getActionType() == ActionType.CLOSE){
                name = context.getString(R.string.pause);
            }
        }
        return name;
    }
}
