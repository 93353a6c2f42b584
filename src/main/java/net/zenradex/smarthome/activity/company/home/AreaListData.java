package net.zenradex.smarthome.activity.company.home;

import java.util.List;

import net.zenradex.smarthome.vo.Device;

/**
 * One area row of the company home list: its "title/company" name and its devices.
 */
public class AreaListData {

    private String name;
    private List<Device> devices;

    public AreaListData(String name, List<Device> devices) {
        this.name = name;
        this.devices = devices;
    }

    public String getName() {
        return name;
    }

    public List<Device> getDevices() {
        return devices;
    }
}
