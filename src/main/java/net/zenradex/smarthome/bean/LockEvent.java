/*
 * Pairs a device with a JSON string; the string is fixed at construction, while the device can be
 * replaced.
 */
package net.zenradex.smarthome.bean;

import net.zenradex.smarthome.vo.Device;

public class LockEvent {
    private String json;
    private Device device;

    public LockEvent(Device mDevice, String json) {
        this.json = json;
        this.device = mDevice;
    }

    public String getJson() {
        return json;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
