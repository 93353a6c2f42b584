/*
 * Contract for fragments told when the selected Device changes.
 */
package net.zenradex.smarthome.fragment;

import net.zenradex.smarthome.vo.Device;

public interface RemoteFragment {
	public void onDeviceChange(Device device);
}
