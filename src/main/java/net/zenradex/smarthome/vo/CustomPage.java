/*
 * Describes one custom home page: the devices and scenes on it, the order they are shown in, and
 * the users who may see it.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义主页: 页面上放的设备、场景及其排列顺序, 以及可以看到该页面的用户
 */
public class CustomPage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * 页面上的设备
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * 页面上的场景
     */
    private List<SceneVo> scenes = new ArrayList<>();
    /**
     * 页面上各项(设备、子设备路或场景)的 id, 按显示顺序排列
     */
    private List<String> indexes = new ArrayList<>();
    /**
     * 可以看到该页面的用户
     */
    private List<User> users = new ArrayList<>();
    /**
     * 是否以默认主页代替本页
     */
    private boolean allowDefaultHome;

    public String getId() {
        return id;
    }

    /**
     * Each list getter returns the live list, which starts empty rather than null.
     */
    public List<Device> getDevices() {
        return devices;
    }

    public List<SceneVo> getScenes() {
        return scenes;
    }

    /**
     * The display order is kept only here, apart from devices and scenes, so adding or removing an
     * item means updating this list too.
     */
    public List<String> getIndexes() {
        return indexes;
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isAllowDefaultHome() {
        return allowDefaultHome;
    }
}
