/*
 * Lists remote and keypad devices while a scene is being edited. Each row shows the device name
 * with its group, plus a right-hand label for the first key bound to the current scene. The label
 * is a 1-based key number followed by the key string. Tapping either text opens
 * SceneRemotesWayActivity for that device with request code 1, so the result returns to
 * SceneRemotesActivity. Rows read SceneEditActivity.scene, the static scene under edit.
 */
package net.zenradex.smarthome.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.SceneEditActivity;
import net.zenradex.smarthome.activity.SceneRemotesActivity;
import net.zenradex.smarthome.activity.SceneRemotesWayActivity;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.KeypadItem;

public class SceneRemotesAdapter extends BaseAdapter {
	
	private SceneRemotesActivity context;
	private List<Device> datas; 
	
	public SceneRemotesAdapter(SceneRemotesActivity context){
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
	
	public void setDatas(List<Device> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView txt_title;
		TextView txt_title_right;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_scene_remotes, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			viewHolder.txt_title_right = (TextView) convertView.findViewById(R.id.txt_title_right);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Device device = datas.get(position);
		// Rows read as name:group; a name containing "virtual keypad" is shown alone.
		String deviceName = device.getName()+":"+device.getGroupName();
		//虚拟键盘只显示设备名称
		if(device.getName().indexOf("virtual keypad") != -1){
			deviceName = device.getName();
		}
		viewHolder.txt_title.setText(deviceName);
		// Both text views carry the same Device tag and open the same screen, so the whole row
		// responds to a tap.
		viewHolder.txt_title.setTag(device);
		viewHolder.txt_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Device tag = (Device) v.getTag();
				Intent intent = new Intent(context, SceneRemotesWayActivity.class);//跳转到按键集合
				intent.putExtra("deviceid", tag.getId());
				context.startActivityForResult(intent, 1);
			}
		});
		
		viewHolder.txt_title_right.setTag(device);
		viewHolder.txt_title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Device tag = (Device) v.getTag();
				Intent intent = new Intent(context, SceneRemotesWayActivity.class);//跳转到按键集合
				intent.putExtra("deviceid", tag.getId());
				context.startActivityForResult(intent, 1);
			}
		});
	
		String keyName = "";
		boolean isExist = false;
		
		// keyName is set before each way is checked, so when a match breaks the loop it still
		// names that way: a match on the third way gives "3" followed by the key string.
		for (int i = 0; i < device.getDeviceWayList().size(); i++) {
			DeviceWay dw = device.getDeviceWayList().get(i);//获取一个一个功能按键
			keyName = (i+1)+context.getString(R.string.key);
			//如果这个功能按键有选中
			if(dw.getKeypad().getCheckItemList() != null && dw.getKeypad().getCheckItemList().size()>0){
				for (KeypadItem temp : dw.getKeypad().getCheckItemList()) {
					//并且这个集合又是当前场景图的按键，那就是写对了
					if(SceneEditActivity.scene.getScene().getId().equals(temp.getSceneId())){
						isExist = true;
						break;
					}
				}
			}
			if(isExist)	//已经写过了这个场景，就不记录第二个了
				break;
		}
		//已选中，标识出来
		if(isExist){
			viewHolder.txt_title_right.setText(keyName);
		}else{
			// Cleared so that a recycled row keeps no key label from a previous device.
			viewHolder.txt_title_right.setText("");
		}
		return convertView;
	}
}
