package net.zenradex.smarthome.netcheck;

/**
 * What the app announces about itself in the LAN discovery broadcast, as JSON.
 */
public class MobileApp {

    private String uid;
    private String appType;
    private String version;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
