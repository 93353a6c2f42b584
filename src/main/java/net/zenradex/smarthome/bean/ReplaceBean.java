package net.zenradex.smarthome.bean;

import java.util.List;

import net.zenradex.smarthome.vo.Device;

/**
 * What the replace-device handlers hand to their observers: either the candidate devices of a
 * search (REPLACE_OPERATION) or whether a replacement worked (REPLACE_RESULT).
 */
public class ReplaceBean {

    public enum Type {
        REPLACE_OPERATION, REPLACE_RESULT
    }

    private Type type;
    private List<Device> devices;
    private boolean replaced;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public boolean isReplaced() {
        return replaced;
    }

    public void setReplaced(boolean replaced) {
        this.replaced = replaced;
    }
}
