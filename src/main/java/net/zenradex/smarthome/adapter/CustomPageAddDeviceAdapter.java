/*
 * Lists devices and device ways that can be added to a CustomPage. The device list is flattened
 * into listData, where a few device types appear whole and all others are expanded into their
 * individual ways. Tapping a row toggles it: the id goes into or out of customPage.getIndexes(),
 * the device or way is added to or removed from customPage.getDevices(), and the page is then
 * posted on EventBus. A way is attached under the page's copy of its parent device, creating a
 * clone holding only that way when the page has no such device yet.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;

import org.greenrobot.eventbus.EventBus;

public class CustomPageAddDeviceAdapter extends BaseAdapter{
	private Context context;
	private List<Device> datas;
	private CustomPage customPage;
	private String groupName;
	/**
	 * Mixed list of Device and DeviceWay objects, one per row.
	 */
	private List<Object> listData;
	public CustomPageAddDeviceAdapter(Context context,String groupname,List<Device> datas, CustomPage customPage) {
		this.context = context;
		this.datas = datas;
		this.groupName=groupname;
		this.customPage = customPage;
		// setDeviceList rebuilds listData and replaces datas, which is used to find a way's
		// parent device.
		listData=getDeviceWaySize(datas);
	}

	public int getCount() {
		// The row count is the size of the flattened list, which can differ from the number of
		// devices.
		return datas==null?0:listData.size();
	}

	public Object getItem(int i) {
		return listData.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_page_add_deviceway, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tvDeviceWayName = (TextView) convertView.findViewById(R.id.tvDeviceWayName);
			viewHolder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
			viewHolder.tvIsAdd = (TextView) convertView.findViewById(R.id.tvIsAdd);
			viewHolder.rlAddDeviceLayout = (RelativeLayout) convertView.findViewById(R.id.item_add_device_layout);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final Object item = listData.get(position);
		if(item instanceof Device ){
			viewHolder.tvDeviceWayName.setText(((Device)item).getName());
			// The group "area:unknown" is shown with the fixed "other" label instead of its raw
			// name.
			if (((Device)item).getGroupName().equals("area:unknown"))
				viewHolder.tvGroupName.setText("其他");
			else
				viewHolder.tvGroupName.setText(((Device)item).getGroupName());
			// Indexes holds device ids and way ids together, so one check covers both row kinds.
			if (customPage.getIndexes().contains(((Device)item).getId())) {
				viewHolder.tvIsAdd.setText("已添加");
			}else{
				viewHolder.tvIsAdd.setText("添加");
			}
		}else{
			viewHolder.tvDeviceWayName.setText(((DeviceWay)item).getName());
			if (((DeviceWay)item).getGroupName().equals("area:unknown"))
				viewHolder.tvGroupName.setText("其他");
			else
				viewHolder.tvGroupName.setText(((DeviceWay)item).getGroupName());
			if (customPage.getIndexes().contains(((DeviceWay)item).getId())) {
				viewHolder.tvIsAdd.setText("已添加");
			}else{
				viewHolder.tvIsAdd.setText("添加");
			}
		}
		final String id= item instanceof Device ? ((Device)item).getId() :((DeviceWay)item).getId();
		final ViewHolder holder=viewHolder;
		viewHolder.rlAddDeviceLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// The label is updated on the row directly rather than through
				// notifyDataSetChanged.
				if (!customPage.getIndexes().contains(id)){
					addDeviceAndIndexes(item,id);
					holder.tvIsAdd.setText("已添加");
				}else{
					removeDeviceAndIndexes(item,id);
					holder.tvIsAdd.setText("添加");
				}
				// Posted after every toggle, whether it added or removed.
				EventBus.getDefault().post(customPage);
			}
		});
		return convertView;
	}
	public void setDeviceList(List<Device> datas){
		this.datas = datas;
		listData=getDeviceWaySize(datas);
		this.notifyDataSetChanged();
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	@Override
	public long getItemId(int i) {
		// Uses the row position as the id.
		return i;
	}
	class ViewHolder {
		TextView tvDeviceWayName;
		TextView tvGroupName;
		TextView tvIsAdd;
		RelativeLayout rlAddDeviceLayout;
	}


	/**
	 * Example: a camera and a switch with three ways give four rows: the camera, then each of the
	 * three ways.
	 */
	private List<Object> getDeviceWaySize(List<Device> datas){
		List<Object> ways=new ArrayList<>();
		for (Device device : datas) {
			if(device.getType()== DeviceType.VIRTUAL_AIR_REMOTE
					||device.getType()==DeviceType.CAMERA
					||device.getType()==DeviceType.VIRTUAL_RGB_REMOTE
					||device.getType()==DeviceType.VIRTUAL_CUSTOM_REMOTE
					||device.getType()==DeviceType.VIRTUAL_TV_DVD_REMOTE
					||device.getType()==DeviceType.FINGERPRINT_LOCK
			){
				ways.add(device);
			}else{
				ways.addAll(device.getDeviceWayList());
			}
		}
		return ways;
	}
	/**
	 * A Device is added as the same object with its id. For a way, the parent is found in datas by
	 * way id; if the page already has a device with that parent id, the way is appended there,
	 * otherwise a clone of the parent with only this way is added.
	 */
	private void addDeviceAndIndexes(Object item,String id){
		if (item instanceof Device ){
			customPage.getDevices().add((Device) item);
			customPage.getIndexes().add(id);
		}else{
			DeviceWay deviceWay=(DeviceWay) item;
			for (Device device : datas) {
				for (DeviceWay way : device.getDeviceWayList()) {
					if(way.getId().equals(deviceWay.getId())){
						for (Device customdevice : customPage.getDevices()) {
							if(customdevice.getId().equals(device.getId())){
								customdevice.getDeviceWayList().add(deviceWay);
								customPage.getIndexes().add(id);
								return;
							}

						}
						try {
							// If cloning fails, the exception is printed and the scan goes on with
							// the remaining ways and devices.
							Device device_=device.myclone();
							device_.getDeviceWayList().clear();
							device_.getDeviceWayList().add(deviceWay);
							customPage.getDevices().add(device_);
							customPage.getIndexes().add(id);
							// The break leaves only the way loop; the outer loop keeps scanning
							// the other devices in datas.
							break;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	/**
	 * For a Device, its id and the first page device with the same id are removed. For a way, each
	 * page device loses the matching way and its id, and the loop stops at the first device whose
	 * way list is empty, removing that device from the page.
	 */
	private void removeDeviceAndIndexes(Object item,String id){
		if (item instanceof Device ){
			Device device=(Device)item;
			customPage.getIndexes().remove(id);
			for (Device d : customPage.getDevices()) {
				if(device.getId().equals(d.getId())){
					customPage.getDevices().remove(d);
					break;
				}

			}
		}else{
			DeviceWay deviceWay=(DeviceWay) item;
			for (Device device : customPage.getDevices()) {
				for (DeviceWay way : device.getDeviceWayList()) {
					if(way.getId().equals(deviceWay.getId())){
						customPage.getIndexes().remove(id);
						device.getDeviceWayList().remove(way);
						break;
					}
				}
				if(device.getDeviceWayList().size()==0){
					customPage.getDevices().remove(device);
					break;
				}
			}
		}
	}
	/**
	 * For a way, finds its parent in datas and clears that parent's way list in place so it holds
	 * only this way; returns an empty Device when no parent matches.
	 */
	private Device getDevice(Object item){
		if (item instanceof Device ){
			return  (Device) item;
		}else{
			DeviceWay deviceWay=(DeviceWay) item;
			for (Device device : datas) {
				for (DeviceWay way : device.getDeviceWayList()) {
					if(way.getId().equals(deviceWay.getId())){
						device.getDeviceWayList().clear();
						device.getDeviceWayList().add(deviceWay);
						return device;
					}
				}
			}
		}
		return new Device();
	}

}
