package net.zenradex.smarthome.bean;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.vo.Device;

/**
 * Background-music search result: the players found and the areas they can be put in.
 */
public class BgmEntity {

    private List<Device> devices = new ArrayList<Device>();
    private ArrayList<String> areas = new ArrayList<String>();

    public List<Device> getDevices() {
        return devices;
    }

    public ArrayList<String> getAreas() {
        return areas;
    }
}
