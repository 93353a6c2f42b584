/*
 * Pairs a device with its list of group tags for serialization.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceVo implements Serializable{
	private static final long serialVersionUID = 1807381104654435019L;
	private Device device;
	private List<String> groupTags;

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public List<String> getGroupTags() {
		// Creates and stores an empty list when none was set, so callers can add tags without a
		// null check.
		if(groupTags == null){
			groupTags = new ArrayList<String>();
		}
		return groupTags;
	}

	public void setGroupTags(List<String> groupTags) {
		this.groupTags = groupTags;
	}
	

}
