/*
 * Holds a form's device list together with locals, the distinct group-tag keys collected from
 * those devices. setDevices stores the list and rebuilds locals, while setDevicesOnly stores it
 * without touching locals, so locals can lag behind the list. findByWayId maps a way id back to
 * the device that owns it.
 */
package net.zenradex.smarthome.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Devices extends BaseForm {

	private List<Device> devices = new ArrayList<Device>();

	private List<String> locals = new ArrayList<String>();

	public List<Device> getDevices() {
		if (devices == null) {
			devices = new ArrayList<Device>();
		}
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
		Map<String, String> localMap = new HashMap<String, String>();
		for (Device device : devices) {
			// Collecting the keys in a map removes duplicates: a tag shared by two devices appears
			// only once in locals.
			localMap.putAll(Device.groupTags(device));
			device.getGroupName();
		}
		// locals is cleared and refilled in place, so a list obtained earlier from getLocals shows
		// the new keys. Their order follows HashMap iteration and is unspecified.
		locals.clear();
		for (Map.Entry<String, String> entrysSet : localMap.entrySet()) {
			locals.add(entrysSet.getKey());
		}

		Map<DeviceType, DeviceType> types = new HashMap<DeviceType, DeviceType>();
		for (Device device : devices) {
			types.put(device.getType(), device.getType());
		}

	}

	/**
	 * 不会更新groupName和group size，仅仅赋值
	 * 
	 * @param devices
	 */
	public void setDevicesOnly(List<Device> devices) {
		this.devices = devices;
	}

	public Device findByWayId(String wayId){
		// Scans devices in list order and returns the first one owning a way with this id, or null
		// if none does.
		for (Device device : devices) {
			for (DeviceWay way : device.getDeviceWayList()) {
				if(way.getId().equals(wayId)){
					return device;
				}
			}
		}
		return null;
	}

	public List<String> getLocals() {
		return locals;
	}

}
