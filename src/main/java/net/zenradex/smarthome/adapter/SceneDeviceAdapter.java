/*
 * Lists the devices that a scene can drive and shows, for each one, the action the scene currently
 * sets for it. The scene's settings are read from the static scene held by SceneEditActivity, so
 * that scene must be loaded before any row is bound. Multi-way devices get a header and a nested
 * SceneDeviceWayAdapter list, one row per way. Every other device gets a single tappable row with
 * a text summary of its action. Tapping a row opens the editor activity that fits the device type.
 * Selection state is kept in a map keyed by Device and changed through selectAll and check.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.SceneAssociationThermostatActivity;
import net.zenradex.smarthome.activity.SceneDeviceActivity;
import net.zenradex.smarthome.activity.SceneEditActivity;
import net.zenradex.smarthome.activity.SceneRGBActivity;
import net.zenradex.smarthome.activity.SceneRemoteKeyActivity;
import net.zenradex.smarthome.activity.SceneSwitchActivity;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.SceneVo;

/**
 * The ViewHolder is cached in the row's tag so a recycled row skips the findViewById lookups;
 * every branch of getView must reset whatever views it changes.
 */
public class SceneDeviceAdapter extends BaseAdapter {

    private Context context;
    private List<Device> datas;
    private String groupName;
    private boolean showCb;
    private boolean isSelectAll;

    class ViewHolder {
        TextView lv_name_left;//灯光
        ListView listView;//三路//四路
        TextView tvLeftName;//左边cb按钮其他设备按钮(例如灯光1:客厅)
        TextView tvRightName;//右边文本(例如开关)
        CheckBox cb;//左边cb按钮其他设备按钮
        RelativeLayout layout_device;
        LinearLayout layout_header;//Header布局
        FrameLayout fl_rgb;
        View viewRgb;
    }

    public SceneDeviceAdapter(Context context, String groupName, List<Device> datas) {
        this.context = context;
        this.datas = datas;
        this.groupName = groupName;
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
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
     * Device to selected flag. Lookups depend on how Device defines equals and hashCode, and a
     * missing entry counts as unselected.
     */
    private Map<Device,Boolean> selectMap = new HashMap<>();//需要绑定的设备集合


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Device device = datas.get(position);
        String rgbName = device.getGroupNameOnly();
        // True for anything that is not a security device, camera, RGB light, virtual remote or
        // fresh-air thermostat; only these devices get the per-way nested list instead of one
        // summary row.
        boolean isOtherDevice =( !device.isSecurityDevice()) && !device.getType().equals(DeviceType.CAMERA)
                && !device.getType().equals(DeviceType.RGB) && !device.isVirtualRemote() && !DeviceType.THERMOSTAT_FRESH_AIR.equals(device.getType());
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scene_device,parent,false);
            holder = new ViewHolder();
            holder.layout_header = (LinearLayout) convertView.findViewById(R.id.layout_header);
            holder.lv_name_left = (TextView) convertView.findViewById(R.id.lv_name_left);
            holder.listView = (ListView) convertView.findViewById(R.id.listView);
            holder.tvLeftName = (TextView) convertView.findViewById(R.id.tvLeftName);
            holder.tvRightName = (TextView) convertView.findViewById(R.id.tvRightName);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            holder.layout_device = (RelativeLayout) convertView.findViewById(R.id.layout_device);
            holder.viewRgb = convertView.findViewById(R.id.view_rgb);
            holder.fl_rgb = (FrameLayout) convertView.findViewById(R.id.fl_rgb);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows may still show the swatch from an earlier RGB device, so it is hidden
        // first and made visible again only for RGB rows that have a colour setting.
        holder.fl_rgb.setVisibility(View.GONE);
        holder.viewRgb.setVisibility(View.GONE);
        boolean needList = isOtherDevice;
        if(needList){
            holder.lv_name_left.setText(device.getName()+":"+rgbName);
            // A new way adapter is built on every bind, so the nested list always reflects the
            // current scene settings for this device.
            SceneDeviceWayAdapter deviceWayAdapter = new SceneDeviceWayAdapter(context, device);
            deviceWayAdapter.setDatas(device.getDeviceWayList());
            holder.listView.setAdapter(deviceWayAdapter);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.listView.getLayoutParams();
            // The nested list is sized to show every way at once, with no scrolling of its own:
            // the height is a fixed per-row value times the way count. At density 2.0, three ways
            // give (int)(50*2+0.5)*3 = 300.
            params.height = px2dip(50) * device.getDeviceWayList().size();
            holder.listView.setVisibility(View.VISIBLE);
            holder.layout_device.setVisibility(View.GONE);
            holder.layout_header.setVisibility(View.VISIBLE);
        }else{
            holder.lv_name_left.setText("");
            // In the single-row layout the first row shows no header.
            if(position==0){
                holder.layout_header.setVisibility(View.GONE);
            }else{
                holder.layout_header.setVisibility(View.VISIBLE);
            }
            holder.listView.setVisibility(View.GONE);
            holder.layout_device.setVisibility(View.VISIBLE);
            // The checked state is restored from selectMap even though the check box is hidden a
            // few lines below, so a recycled row never carries over another device's state.
            boolean isCheck = getDviceCheckStatus(device);//判断CB是否选中
            holder.cb.setChecked(isCheck);
            holder.tvLeftName.setText(device.getName()+":"+rgbName);
            String name = getRightName(device);//获取右边显示值
            holder.tvRightName.setText(name);
            holder.tvRightName.setVisibility(View.VISIBLE);
            holder.cb.setVisibility(View.GONE);
            Drawable drawableRight = context.getResources().getDrawable(R.drawable.arrow_gray_right,context.getTheme());
            drawableRight.setBounds(0, 0,
                    drawableRight.getMinimumWidth(),
                    drawableRight.getMinimumHeight());
            holder.tvRightName.setCompoundDrawables(null, null, drawableRight, null);
            if(DeviceType.RGB.equals(device.getType())){
                // The colour lookup uses only the first way of the RGB device, so
                // getDeviceWayList() must hold at least one entry.
                DeviceSettingVO settingVO = getColorSet(device.getId(), device.getDeviceWayList().get(0).getId());
                if(settingVO!=null){
                    String rgb = settingVO.getRgb();
                    String[] rgbs = rgb.split(",");
                    try{
                        holder.fl_rgb.setVisibility(View.VISIBLE);
                        holder.viewRgb.setVisibility(View.VISIBLE);
                        // The stored value is read as "r,g,b"; for example "255,128,0" gives
                        // Color.rgb(255,128,0). A value with fewer than three parts or non-numeric
                        // parts throws, and the exception is only printed.
                        holder.viewRgb.setBackgroundColor(Color.rgb(Integer.valueOf(rgbs[0]),Integer.valueOf(rgbs[1]),Integer.valueOf(rgbs[2])));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            holder.layout_device.setTag(device);
            holder.layout_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The device is read back from the view tag instead of the captured variable,
                    // so a recycled row opens the device it currently shows.
                    Device device = (Device) v.getTag();
                    Intent intent;
                    // Fresh-air thermostats and air-pair remotes open the association screen,
                    // which is handed the first setting the scene already has for that device, if
                    // there is one.
                    if(DeviceType.THERMOSTAT_FRESH_AIR.equals(device.getType())||device.getFunctionType().equals(FunctionType.AIR_PAIR_REMOTE)){
                        intent = new Intent(context, SceneAssociationThermostatActivity.class);
                        List<DeviceSettingVO> settingVOs = SceneVo.findDeviceSettingByDev(device.getId(), SceneEditActivity.scene.getScene());//查询中央空调绑定设备
                        if(settingVOs.size()>0){
                            intent.putExtra("deviceSettingVO",settingVOs.get(0));
                        }
                    }else{
                        if(device.isVirtualRemote()){
                            intent = new Intent(context, SceneRemoteKeyActivity.class);
                        }else if(DeviceType.RGB.equals(device.getType())){
                            intent = new Intent(context, SceneRGBActivity.class);
                        }else{
                            intent = new Intent(context, SceneSwitchActivity.class);
                        }
                    }
                    intent.putExtra("id", device.getId());
                    intent.putExtra("name", device.getName());
                    intent.putExtra("device",device);
                    // Inside SceneDeviceActivity the editor is started for a result with request
                    // code 0, so that activity can refresh the list when the editor returns; any
                    // other context only starts it.
                    if(context instanceof SceneDeviceActivity){
                        ((SceneDeviceActivity)context).startActivityForResult(intent,0);
                    }else{
                        context.startActivity(intent);
                    }

                }
            });
        }
        return convertView;
    }

    /**
     * Returns the first scene setting for the device. A null waysId matches any way of that
     * device; otherwise the way id must match too. Returns null when nothing matches.
     */
    private DeviceSettingVO getColorSet(String deviceId, String waysId) {
        for (DeviceSettingVO vo: SceneEditActivity.scene.getScene().getSceneSettingList()){
            if(deviceId.equals(vo.getDeviceId())){
                if(waysId !=null &&  !waysId.equals(vo.getWayId())){
                    continue;
                }
                return vo;
            }
        }
        return null;
    }

    /**
     * The arguments are not consulted; the whole list is rebound, and each row reads its summary
     * from the scene again.
     */
    public void updateActionName(String deviceId,String waysId){
        notifyDataSetChanged();
    }

    /**
     * Multiplies the value by the screen density and rounds half up; at density 3.0, 50 becomes
     * (int)(150.5) = 150.
     */
    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * Builds the right-hand summary from the first scene setting for the device, whatever its way.
     * Returns an empty string when the scene has no setting for it.
     */
    public String getRightName(Device device){
        String deviceId = device.getId();
        List<DeviceSettingVO> voList = SceneEditActivity.scene.getScene().getSceneSettingList();
        DeviceSettingVO settingVO = null;
        for (DeviceSettingVO vo: voList){
            if(deviceId.equals(vo.getDeviceId())){
                settingVO = vo;
                break;
            }
        }
        String name = "";
        if(settingVO!=null){
            // The first matching device type and action pair wins; switches, sockets and dimmers
            // share the on, off and reversal labels.
            if((device.getType()== DeviceType.SWITCH||device.getType()== DeviceType.SOCKET||device.getType()== DeviceType.DIMMER) && settingVO.getActionType() == ActionType.OPEN){
                name = context.getString(R.string.switch_on);
            }else if((device.getType()== DeviceType.SWITCH||device.getType()== DeviceType.SOCKET||device.getType()== DeviceType.DIMMER) && settingVO.getActionType() == ActionType.CLOSE){
                name = context.getString(R.string.switch_off);
            }else if((device.getType()== DeviceType.SWITCH||device.getType()== DeviceType.SOCKET||device.getType()== DeviceType.DIMMER) && settingVO.getActionType() == ActionType.REVERSAL){
                name = context.getString(R.string.reversal);
            }else if(device.getType()== DeviceType.CURTAIN && settingVO.getActionType() == ActionType.OPEN){//窗帘on
                name = context.getString(R.string.curtain_on);
            }else if(device.getType()== DeviceType.CURTAIN && settingVO.getActionType() == ActionType.CLOSE){//窗帘off
                name = context.getString(R.string.curtain_off);
            }else if(device.getType()== DeviceType.CURTAIN && settingVO.getActionType() == ActionType.STOP){//窗帘stop
                name = context.getString(R.string.stop);
            }else if(device.isSecurityDevice() && settingVO.getActionType() == ActionType.OPEN){
                name = context.getString(R.string.bufang);
                // Locks and lock exit buttons replace the arm label with an unlock label.
                if(device.isLockFunctionType() || device.isLockExitButton()){
                    name = context.getString(R.string.open_lock_label);
                }
            }else if(device.isSecurityDevice() && settingVO.getActionType() == ActionType.CLOSE){
                name = context.getString(R.string.cefang);
            } else if(device.getType()== DeviceType.CAMERA){
                name = context.getString(R.string.capture);
            }else if(device.isVirtualRemote()){
                // Reached only when no earlier type and action pair matched. It joins the names of
                // the ways that have settings, each followed by a space, in settings order;
                // settings for ways A and C give "A C ".
                String waysName = "";
                if(SceneEditActivity.scene!=null){
                    List<DeviceSettingVO> settingVOs = new ArrayList<>();
                    for (DeviceSettingVO  vo: voList){
                        if(device.getId().equals(vo.getDeviceId())){
                            settingVOs.add(vo);
                        }
                    }
                    for (DeviceSettingVO s: settingVOs){
                        for (DeviceWay way: device.getDeviceWayList()){
                            if(s.getWayId().equals(way.getId())){
                                waysName +=way.getName()+" ";
                            }
                        }
                    }
                    name = waysName;
                }
            }

            // These checks run after the chain, so a lock exit button always ends up with the open
            // or close label, replacing anything set above.
            if(device.isLockExitButton() && settingVO.getActionType() == ActionType.OPEN){
                name =  context.getString(R.string.curtain_on);
            }else if(device.isLockExitButton() && settingVO.getActionType() == ActionType.CLOSE){
                name = context.getString(R.string.curtain_off);
            }
            // Fresh-air thermostats always show a fixed placeholder, whatever their action.
            if(DeviceType.THERMOSTAT_FRESH_AIR.equals(device.getType())){
                name = "(...)";
            }
        }

        return name;
    }

    public void setCbVisibility(boolean showCb) {
        this.showCb = showCb;
        notifyDataSetChanged();
    }

    /**
     * Marks every listed device as selected and rebinds the list; entries for devices no longer
     * listed stay in the map.
     */
    public void selectAll() {
        for (int i = 0; i < datas.size();i++){
            Device device = datas.get(i);
                selectMap.put(device, true);
        }
        isSelectAll = true;
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so callers see later check and selectAll changes, and their own
     * changes reach the adapter.
     */
    public Map<Device, Boolean> getSelectMap() {
        return selectMap;
    }

    /**
     * A missing entry counts as unchecked, and the null check keeps a missing entry from being
     * unboxed.
     */
    public boolean getDviceCheckStatus(Device device){
        return selectMap.get(device)!=null && selectMap.get(device);
    }

    /**
     * Records the flag for this device and rebinds so the row shows the new state.
     */
    public void check(Device device, boolean isCheck) {
        selectMap.put(device, isCheck);
        notifyDataSetChanged();
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
