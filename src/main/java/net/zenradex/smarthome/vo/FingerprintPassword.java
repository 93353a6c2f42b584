package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 指纹锁的一条指纹/密码记录, 保存在 FingerprintLockInfo 中.
 * The app reads no member of it; it only has to travel with the Device through Java serialization.
 */
public class FingerprintPassword implements Serializable {

    private static final long serialVersionUID = 1L;
}
