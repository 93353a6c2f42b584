/*
 * Names a device group and carries its ZigBee group number; only the name counts for identity.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 设备群组, 以名字区分
 */
public class DeviceGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 群组名字
     */
    private String name;
    /**
     * 群组在 ZigBee 网络中的群组号
     */
    private String zbgId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZbgId() {
        return zbgId;
    }

    /**
     * 群组按名字相等; 与一个字符串比较时, 比较的是群组名字(Device.newGroup 以此判断子设备是否已在该群组)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A String argument is compared with the name, so a group named "Hall" equals "Hall";
        // zbgId plays no part.
        if (o instanceof String) {
            return o.equals(name);
        }
        if (!(o instanceof DeviceGroup)) {
            return false;
        }
        String otherName = ((DeviceGroup) o).name;
        // Null-safe: two groups with null names are equal.
        return name == null ? otherName == null : name.equals(otherName);
    }

    @Override
    public int hashCode() {
        // Hashes the name only, matching equals between groups; a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
