package cc.drarirel.p2p;

/**
 * A camera found by a LAN search: its P2P UID and its IP address.
 */
public class CameraInfo {
    private String uid;
    private String ip;

    public CameraInfo(String uid, String ip) {
        this.uid = uid;
        this.ip = ip;
    }

    public String getUid() {
        return uid;
    }

    public String getIp() {
        return ip;
    }
}
