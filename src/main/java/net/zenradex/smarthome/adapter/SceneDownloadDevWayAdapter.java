/*
 * Fills the embedded list of one device's ways on the download screen. The list stays empty until
 * setDatas supplies it. Each row shows a way name and a status mark. The mark appears when the
 * shared DeviceWay's keypad check list holds an item whose device id matches this device's
 * resolved id and whose status is "01". The mark depends on the device, not on the row's way, so
 * every row of one device shows the same status.
 */
package net.zenradex.smarthome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.SceneDownloadActivity;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.KeypadItem;

//设备下的内容或者说是设备功能
public class SceneDownloadDevWayAdapter extends BaseAdapter{
	private DeviceWay deviceWay;
	private Device device;
	private SceneDownloadActivity context;
	/**
	 * Null until setDatas is called, which getCount reports as 0 rows.
	 */
	private List<DeviceWay> datas; 
	
	public SceneDownloadDevWayAdapter(SceneDownloadActivity context, DeviceWay deviceWay,Device device){
		this.context = context;
		this.deviceWay = deviceWay;
		this.device = device;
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
		TextView tvLeftName;//左侧名称
		TextView lv_status;//状态
		LinearLayout layout_device_way;//按键的布局
	}

	//如果是一般设备在listview列表中只有一种view 。列表中的每一项是一个按键
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHolder = null;
		// The holder is built once per inflated row and kept in its tag, so a recycled row reads
		// it back instead of looking up the views again.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_scene_download_way_list, parent,false);
			viewHolder = new ViewHolder();
			//左侧名称
			viewHolder.tvLeftName = (TextView) convertView.findViewById(R.id.tvLeftName);
			//状态
			viewHolder.lv_status = (TextView) convertView.findViewById(R.id.lv_status);
			//按键布局
			viewHolder.layout_device_way = (LinearLayout) convertView.findViewById(R.id.layout_device_way);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//获取按键名称
		String content = datas.get(position).getName();
		
		//设置按键名称
		viewHolder.tvLeftName.setText(content);
		
		boolean isRed = false;
		//如果是虚拟设备(自定义遥控器)，如果设备的遥控数据存在且能被转换，
		//数据存在而且可以被转换使得deviceId == 转换设备id,
		//否则， deivceId == 设备本身id
		String deviceId = "";
		// A virtual remote uses its remote info's converter id, or an empty string when it has no
		// remote info; other devices use their own id.
		if(device.isVirtualRemote()){
			if(device.getRemoteInfo() != null){
				// 遥控虚拟设备(自定义遥控器)
				deviceId = device.getRemoteInfo().getTvConvertor(); 
			}
		}else{
			deviceId = device.getId();
		}
		
		for (KeypadItem temp : deviceWay.getKeypad().getCheckItemList()) {
			// Both the id and the "01" status must match for the mark; an item for this device
			// with another status leaves it hidden.
			if(temp.getDeviceId().equals(deviceId) && temp.getStatus().equals("01")){
				isRed = true;
			}
		}
		if(isRed)
			viewHolder.lv_status.setVisibility(View.VISIBLE);
		else
			viewHolder.lv_status.setVisibility(View.GONE);
		return convertView;
	}
}
