package net.zenradex.smarthome.util;

import java.util.Comparator;

import net.zenradex.smarthome.vo.Device;

/**
 * Orders devices by the string form of their type, ignoring case, so "curtain" sorts before
 * "Light".
 */
public class DeviceCompator implements Comparator<Device> {
    @Override
    public int compare(Device d1, Device d2) {
        return d1.getType().toString().compareToIgnoreCase(d2.getType().toString());
    }
}
