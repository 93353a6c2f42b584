/*
 * Supplies what adding a paired remote needs: the new remote device, the IR repeaters it can use,
 * and the area names to choose from.
 */
package net.zenradex.smarthome.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加配对遥控器(虚拟遥控器)时主机返回的初始数据, 由 Gson 解析
 */
public class VRemoteInitDataForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    /**
     * 新遥控器设备
     */
    private Device device = new Device();
    /**
     * 可选的红外转换器
     */
    private List<Device> repeaters = new ArrayList<>();
    /**
     * 可选的区域名字
     */
    private List<String> areas = new ArrayList<>();

    /**
     * The device starts as a new Device and each list as empty, so none is null unless replaced
     * when the form is filled.
     */
    public Device getDevice() {
        return device;
    }

    public List<Device> getRepeaters() {
        return repeaters;
    }

    public List<String> getAreas() {
        return areas;
    }
}
