/*
 * Lists the function keys of one remote device for scene setup. setDevice must be called before
 * rows are bound, since getView and the click handler both read the device. Tapping a key opens
 * SceneVirtualRemoteActivity with the device and the tapped way. A key gets a tick when the scene
 * held in SceneEditActivity's static field already has a setting for that device and way.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.SceneEditActivity;
import net.zenradex.smarthome.activity.SceneRemoteKeyActivity;
import net.zenradex.smarthome.activity.SceneVirtualRemoteActivity;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;

/***
 * 遥控器的功能键adapater
 *
 */
public class SceneRemoteKeyAdapter extends BaseAdapter {
	private Context context;
	private List<DeviceWay> datas; 
	private Device device;
	
	public SceneRemoteKeyAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return datas == null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setDatas(List<DeviceWay> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView txt_title;
		
	}
	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
			// A fresh row is inflated on every call and convertView is ignored, so no tick
			// drawable from an earlier item can carry over.
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_scene_remotekey, parent,false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
		DeviceWay deviceWay = datas.get(position);
		//自定义遥控器显示按键名称
		if(device.getType().equals(DeviceType.VIRTUAL_CUSTOM_REMOTE)){
			viewHolder.txt_title.setText(deviceWay.getName());
		}else{
			viewHolder.txt_title.setText(deviceWay.getRemoteKey().getKey());
		}
		viewHolder.txt_title.setTag(deviceWay);
		viewHolder.txt_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceWay tag = (DeviceWay) v.getTag();
				Intent intent = new Intent(context, SceneVirtualRemoteActivity.class);//跳转到某按键集合
				intent.putExtra("id", device.getId());
				intent.putExtra("name", device.getName());
				intent.putExtra("wayId", tag.getId());
				intent.putExtra("device", device);
				intent.putExtra("deviceName", tag.getName());
				// Only a SceneRemoteKeyActivity gets a result back, with request code 0; any other
				// Context simply starts the screen.
				if(context instanceof SceneRemoteKeyActivity){
					((SceneRemoteKeyActivity)context).startActivityForResult(intent, 0);
				}else
					context.startActivity(intent);
			}
		});
		//如果正在编辑场景，就判断此DeviceWay在不在场景设置中
		boolean isSelect = false;
		// With no scene being edited, no key is ticked.
		if(SceneEditActivity.scene!=null){
			List<DeviceSettingVO> items = SceneEditActivity.scene.getScene().getSceneSettingList();
			for(DeviceSettingVO vo : items){
				// A setting counts only when both the device id and the way id match; the first
				// match ends the search.
				if (device.getId().equals(vo.getDeviceId())&&deviceWay.getId().equals(vo.getWayId())) {
					isSelect = true;
					break;
				}
			}
		}
		if(isSelect){
			Drawable drawable = context.getResources().getDrawable(R.drawable.com_selected_icon);
			// Bounds must be set before setCompoundDrawables; the height is cut by 10 px, so a
			// 48x48 icon is drawn 48x38.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()-10);
			viewHolder.txt_title.setCompoundDrawables(null, null, drawable,null);
		}
		return convertView;
	}
}
