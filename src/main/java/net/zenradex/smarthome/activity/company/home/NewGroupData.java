package net.zenradex.smarthome.activity.company.home;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.vo.Device;

/**
 * Server answer for the company screens: the area codes ("building|floor|title|company" group
 * names) and the devices. Either list is empty when the answer leaves it out.
 */
public class NewGroupData {

    private List<String> tags = new ArrayList<String>();
    private List<Device> devices = new ArrayList<Device>();

    public List<String> getTags() {
        return tags;
    }

    public List<Device> getDevices() {
        return devices;
    }
}
