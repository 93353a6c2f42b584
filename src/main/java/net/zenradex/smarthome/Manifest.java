/*
 * Holds the custom JPush message permission name as a compile-time constant.
 */
package net.zenradex.smarthome;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "net.zenradex.smarthome.permission.JPUSH_MESSAGE";
	}
}
