package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 场景设置表单(SceneSettingForm)中的一种设备类型.
 * The app reads no member of it; it only has to travel with the form through Java serialization.
 */
public class DeviceTypeForm implements Serializable {

    private static final long serialVersionUID = 1L;
}
