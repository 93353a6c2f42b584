/*
 * Plain stand-in for the EZVIZ camera cloud SDK's EZOpenSDK (not served by any registry here).
 * It holds the settings and the access token the app hands it; it reaches no cloud.
 */
package com.videogo.openapi;

import android.app.Application;

public class EZOpenSDK {
    private static String appKey;
    private static EZOpenSDK instance;
    private static boolean showLog;
    private static boolean p2p;
    private String accessToken;

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) instance = new EZOpenSDK();
        return instance;
    }

    public static void showSDKLog(boolean show) {
        showLog = show;
    }

    public static void enableP2P(boolean enable) {
        p2p = enable;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Keeps the app key; there is no cloud library to load, so this always succeeds.
     */
    public static boolean initLib(Application application, String appKey) {
        EZOpenSDK.appKey = appKey;
        return true;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }
}
