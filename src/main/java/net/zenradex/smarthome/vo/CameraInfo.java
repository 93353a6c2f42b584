package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 摄像机信息, 随设备(Device)一起保存
 */
public class CameraInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 摄像机厂商, 萤石摄像机为 "EZVIZ", 其他为 P2P 摄像机
     */
    private String provider;
    /**
     * 摄像机序列号(萤石播放时使用)
     */
    private String serial;
    /**
     * P2P 连接密码
     */
    private String password;

    public String getProvider() {
        return provider;
    }

    public String getSerial() {
        return serial;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // The password is left out.
        return "CameraInfo [provider=" + provider + ", serial=" + serial + "]";
    }
}
