/*
 * Enumerates device kinds and maps two-character type codes to some of them.
 */
package net.zenradex.smarthome.vo;

public enum DeviceType {
	SWITCH, DIMMER, IR, CENTRAL_AIR_CONVERTER, CURTAIN, REMOTE, SENSOR, BGM, RGB, ALARM, VIRTUAL_TV_DVD_REMOTE, VIRTUAL_AIR_REMOTE, VIRTUAL_RGB_REMOTE, VIRTUAL_CENTRAL_AIR_REMOTE, VIRTUAL_CUSTOM_REMOTE, CAMERA, FINGERPRINT_LOCK, UNKNOWN, SOCKET, THERMOSTAT_FRESH_AIR, SPEAKER, VIRTUAL_PAIR_REMOTE;
	/**
	 * Compares exactly and case-sensitively, so "0B" gives SOCKET but "0b", "08" or any unlisted
	 * code gives UNKNOWN. A null argument throws NullPointerException because equals is called on
	 * it. Only eleven codes are mapped, so kinds such as BGM, RGB, CAMERA, SPEAKER and the
	 * VIRTUAL_ ones never come from this method.
	 */
	public static DeviceType getDeviceType(String deviceType) {
		if (deviceType.equals("01")) {
			return DeviceType.REMOTE;
		} else if (deviceType.equals("02")) {
			return DeviceType.SWITCH;
		} else if (deviceType.equals("03")) {
			return DeviceType.CURTAIN;
		} else if (deviceType.equals("04")) {
			return DeviceType.DIMMER;
		} else if (deviceType.equals("05")) {
			return DeviceType.SENSOR;
		} else if (deviceType.equals("06")) {
			return DeviceType.IR;
		} else if (deviceType.equals("07")) {
			return DeviceType.ALARM;
		} else if (deviceType.equals("09")) {
			return DeviceType.FINGERPRINT_LOCK;
		} else if (deviceType.equals("0B")) {
			return DeviceType.SOCKET;
		} else if (deviceType.equals("0C")) {
			return DeviceType.CENTRAL_AIR_CONVERTER;
		} else if (deviceType.equals("0D")) {
			return DeviceType.THERMOSTAT_FRESH_AIR;
		} else {
			return DeviceType.UNKNOWN;
		}
	}
}
