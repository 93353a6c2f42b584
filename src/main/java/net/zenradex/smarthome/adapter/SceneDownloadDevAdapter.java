/*
 * Builds the rows of the scene download screen, one per Device in the list. getView picks one of
 * two layouts. A device that is not a security device, not RGB, not a camera and not a virtual
 * remote gets a row with an embedded ListView, filled by a SceneDownloadDevWayAdapter with one
 * entry per way. Every other device gets a single row with a tick. The shared DeviceWay's keypad
 * check list decides every status mark here and in the nested adapters. Both layouts have a
 * download button that passes the device id to SceneDownloadActivity.updateScene.
 */
package net.zenradex.smarthome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.SceneDownloadActivity;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.KeypadItem;

public class SceneDownloadDevAdapter extends BaseAdapter{

	
	/**
	 * Kept as the concrete activity type so the download button can call updateScene on it.
	 */
	private SceneDownloadActivity context;
	private List<Device> datas; 
	/**
	 * The way being downloaded; its keypad check items say which devices are already recorded, and
	 * it is handed to each nested adapter.
	 */
	private DeviceWay deviceWay;
	
	public SceneDownloadDevAdapter(SceneDownloadActivity context,List<Device> datas,DeviceWay deviceWay){
		this.context = context;
		this.datas = datas;
		this.deviceWay = deviceWay;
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

	
	class ViewHolder{
		
		TextView lv_header_download;//下装键
		TextView lv_status;//标示状态一个√号，如果按键已经记录了下装的情况，那么这里则会打勾
		TextView lv_header_name;//键盘表头名称
		TextView tvLeftName;//左边名称
		View headerView;
	}
	
	class ViewHolderOther{
		TextView lv_header_download;
		TextView lv_name_left;
		ListView listView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		int viewType;
		Device device = datas.get(position);
		if (device.getGroupName().equals("area:unknown")) {
			context.getString(R.string.other);
		}
		//以下四种情况之外的设备展开显示功能列表
		//isSecurityDevice 是不是安防设备
		//DeviceType.RGB.equals(device.getType()) 是不是RGB
		//device.getType() == DeviceType.CAMERA 是不是摄像头
		//device.isVirtualRemote() 是不是虚拟设备
		if(!device.isSecurityDevice()&&!DeviceType.RGB.equals(device.getType())&& device.getType() != DeviceType.CAMERA && !device.isVirtualRemote())
			viewType = 0;
		else
			viewType = 1;
		
		// Layout choice: for example, a camera gets viewType 1 (the single row), while a plain
		// two-way switch gets viewType 0 (the embedded list).
		if(viewType == 0){
			ViewHolderOther viewHolder = null;
			// A recycled row may carry the other holder type, so it is reused only when its tag
			// matches; otherwise a row of this layout is inflated.
			if(convertView != null && convertView.getTag() instanceof ViewHolderOther){
				viewHolder = (ViewHolderOther) convertView.getTag();
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_scene_download_devway, parent,false);
				viewHolder = new ViewHolderOther();
			}
			//获取此设备可以选择的下装的项目
			viewHolder.lv_name_left = (TextView) convertView.findViewById(R.id.lv_name_left);
			viewHolder.listView = (ListView) convertView.findViewById(R.id.listView);
			viewHolder.lv_name_left.setText(device.getName());
			//如果是RGB设备，那么下装的项目就只有一个，就是按设备的名称下装
			SceneDownloadDevWayAdapter adapter = new SceneDownloadDevWayAdapter(context, deviceWay,device);
			// For an RGB device the list holds just its first way, renamed in place to the device
			// name, so that Device object keeps the new way name afterwards.
			if(DeviceType.RGB.equals(device.getType())){
				DeviceWay dw = device.getDeviceWayList().get(0);
				dw.setName(device.getName());
				List<DeviceWay> temp = new ArrayList<DeviceWay>(); 
				temp.add(dw);
				adapter.setDatas(temp);
			}else{
				adapter.setDatas(device.getDeviceWayList());
			}
			viewHolder.listView.setAdapter(adapter);
			//这里设置listview的高度为五十的倍数
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.listView.getLayoutParams();
			// The list height is sized so every way is visible without inner scrolling: at density
			// 2.0, 50 becomes 100 px, so 3 ways give 300 px.
			params.height = px2dip(50)*device.getDeviceWayList().size();
			viewHolder.lv_header_download = (TextView) convertView.findViewById(R.id.lv_header_download);
			// The button carries the device id in its tag so the shared click handler can read it
			// back; the listener is set again on every bind, so a recycled row never fires for an
			// old device.
			viewHolder.lv_header_download.setTag(device.getId());
			viewHolder.lv_header_download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String id = v.getTag().toString();
					context.updateScene(id);
				}
			});
			//将下装设备的id赋值给设备id,如果是虚拟设备(可能是环境虚拟设备或者遥控虚拟设备)，且有遥控数据，那么
			//赋值遥控虚拟设备转换设备的id
			String deviceId = "";
			// A virtual remote resolves to the converter id from its remote info, or stays empty
			// if it has none; any other device uses its own id.
			if(device.isVirtualRemote()){
				if(device.getRemoteInfo() != null){
					// 遥控虚拟设备(自定义遥控器)
					deviceId = device.getRemoteInfo().getTvConvertor(); 
				}
			}else{
				deviceId = device.getId();
			}
			for (KeypadItem temp : deviceWay.getKeypad().getCheckItemList()) {
				temp.getDeviceId().equals(deviceId);
			}
			//设置下装按钮的问题
			viewHolder.lv_header_download.setVisibility(View.VISIBLE);
			
			convertView.setTag(viewHolder);
		}
		else{
			ViewHolder viewHolder = null;
			// Same tag check as above, so a row inflated for the embedded list layout is never
			// cast to this holder.
			if(convertView != null && convertView.getTag() instanceof ViewHolder){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_scene_download_dev, parent,false);
				viewHolder = new ViewHolder();
			}
			viewHolder.lv_header_download = (TextView) convertView.findViewById(R.id.lv_header_download);
			viewHolder.tvLeftName = (TextView) convertView.findViewById(R.id.tvLeftName);
			viewHolder.lv_status = (TextView) convertView.findViewById(R.id.lv_status);
			viewHolder.lv_header_name = (TextView) convertView.findViewById(R.id.lv_header_name);
			viewHolder.tvLeftName.setText(device.getName());
			// The header name is cleared so a recycled row shows no leftover text.
			viewHolder.lv_header_name.setText("");
			viewHolder.headerView = convertView.findViewById(R.id.headerView);
			//将下装设备的id赋值给设备id,如果是虚拟设备(可能是环境虚拟设备或者遥控虚拟设备)，且有遥控数据，那么
			//赋值遥控虚拟设备转换设备的id
			String deviceId = "";
			if(device.isVirtualRemote()){
				if(device.getRemoteInfo() != null){
					// 遥控虚拟设备(自定义遥控器)
					deviceId = device.getRemoteInfo().getTvConvertor(); 
				}
			}else{
				deviceId = device.getId();
			}
			// Set when any check item carries the resolved id; the loop does not stop early, so
			// duplicate items give the same result.
			boolean roleOld=false;
			for (KeypadItem temp : deviceWay.getKeypad().getCheckItemList()) {
				//如果此设备存在，则标记为已下装
				if(temp.getDeviceId().equals(deviceId)){
					roleOld = true;
				}
			}
			//设置下装状态√
			if(roleOld)
				viewHolder.lv_status.setVisibility(View.VISIBLE);
			else
				viewHolder.lv_status.setVisibility(View.GONE);
			//设置下装按钮的问题
			viewHolder.lv_header_download.setVisibility(View.VISIBLE);
			viewHolder.lv_header_download.setTag(device.getId());
			viewHolder.lv_header_download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String id = v.getTag().toString();
					context.updateScene(id);
				}
			});
			convertView.setTag(viewHolder);
		}
	
		return convertView;
	}
	// 根据屏幕密度来指定转换成密度像素
		public int px2dip(float pxValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (pxValue * scale + 0.5f);
		}
}
