/*
 * Checks how a device's area names come from its ways' comma-separated groupName values. Per
 * device this goes through groupTags and getGroupName, and across devices through
 * Devices.getLocals. A helper builds a Device with one DeviceWay per given group string.
 */
package net.zenradex.smarthome.vo;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class DeviceTest {

    /** Areas come from the ways' comma-separated groupName; a way without one is in "area:unknown". */
    @Test
    public void groupTagsSplitAreasAndMarkWaysWithoutOne() {
        Device hall = device("Living room,Kitchen", "", "Kitchen");
        // The second way's empty group becomes area:unknown, and Kitchen, named by two ways, is
        // one key.
        assertEquals(new HashSet<>(Arrays.asList("Living room", "Kitchen", "area:unknown")), Device.groupTags(hall).keySet());
        assertEquals(new HashSet<>(Arrays.asList("Living room", "Kitchen", "area:unknown")),
                new HashSet<>(Arrays.asList(hall.getGroupName().split(","))));
        // A device without ways has an empty group name rather than area:unknown.
        assertEquals("", device().getGroupName());

        Devices devices = new Devices();
        // Bedroom has a trailing comma, yet no empty area shows up among the locals.
        devices.setDevices(Arrays.asList(hall, device("Bedroom,"), device("Kitchen")));
        assertEquals(new HashSet<>(Arrays.asList("Living room", "Kitchen", "area:unknown", "Bedroom")),
                new HashSet<>(devices.getLocals()));
        // Four locals, so Kitchen, shared by two devices, is listed only once.
        assertEquals(4, devices.getLocals().size());
    }

    private static Device device(String... wayGroups) {
        Device device = new Device();
        for (String group : wayGroups) {
            DeviceWay way = new DeviceWay();
            way.setGroupName(group);
            device.getDeviceWayList().add(way);
        }
        return device;
    }
}
