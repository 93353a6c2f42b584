/*
 * Holds the preview directory, empty until CameraActivity.initData sets it.
 */
package net.zenradex.smarthome.camera;

public class Constants {
	public static String cam_preview_path = "";
}
