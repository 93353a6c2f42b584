/*
 * Lists the three states a device way can report; DeviceWay starts at OFF.
 */
package net.zenradex.smarthome.vo;

public enum DeviceWayStatus {
	ON, OFF, STOP
}
