/*
 * Plain stand-in for the EZVIZ camera cloud SDK's EZPlayer (not served by any registry here).
 * It reaches no cloud and draws nothing: startRealPlay tells the handler that real play started
 * (message 102), or failed (message 103 with an ErrorInfo) when there is no device or no surface.
 */
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int ERROR_NO_DEVICE = 1;
    private static final int ERROR_NO_SURFACE = 2;

    private final String deviceSerial;
    private final int cameraNo;
    private SurfaceHolder surfaceHolder;
    private Handler handler;
    private boolean playing;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    /**
     * The surface to play on; null detaches it.
     */
    public void setSurfaceHold(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * The handler that receives the play messages.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns false, and posts message 103, when there is no device serial or no surface;
     * otherwise starts playing and posts message 102. Without a handler nothing is posted.
     */
    public boolean startRealPlay() {
        ErrorInfo error = null;
        if (deviceSerial == null || deviceSerial.length() == 0) {
            error = new ErrorInfo(ERROR_NO_DEVICE, "EZPlayer", "No device serial for camera " + cameraNo, "Check the device settings");
        } else if (surfaceHolder == null) {
            error = new ErrorInfo(ERROR_NO_SURFACE, "EZPlayer", "No surface to play " + deviceSerial + " on", "Open the camera view again");
        }
        playing = error == null;
        if (handler != null) {
            if (playing) {
                handler.obtainMessage(MSG_REALPLAY_PLAY_SUCCESS).sendToTarget();
            } else {
                handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL, error).sendToTarget();
            }
        }
        return playing;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    /**
     * Stops playing and lets go of the surface and the handler.
     */
    public void release() {
        stopRealPlay();
        surfaceHolder = null;
        handler = null;
    }
}
