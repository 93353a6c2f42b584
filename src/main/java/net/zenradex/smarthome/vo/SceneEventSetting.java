/*
 * Says how a scene treats one custom event: which event, whether the scene switches it off or on,
 * and the delay.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 场景关联的自定义事件: 场景执行时对该事件的开关设置
 */
public class SceneEventSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 事件ID
     */
    private String eventId;
    /**
     * 事件名字
     */
    private String eventName;
    /**
     * 事件开关, 0 关 1 开
     */
    private int onOff;
    /**
     * 延时
     */
    private int delay;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * The name has a setter but no getter in this class.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getOnOff() {
        return onOff;
    }

    /**
     * Not range-checked; values other than 0 and 1 are stored as given.
     */
    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Stored as given; no unit or range is enforced here.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }
}
