/*
 * Bundles the event being edited with the names of all global parameters on the host, for the
 * event editing screen.
 */
package net.zenradex.smarthome.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件编辑表单: 正在编辑的事件及主机上所有的全局参数
 */
public class EventActionForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    /**
     * 当前事件
     */
    private Event event = new Event();
    /**
     * 所有的全局参数名字
     */
    private List<String> allGlobalParameters = new ArrayList<>();

    /**
     * Starts as a new Event, so it is not null unless replaced when the form is filled.
     */
    public Event getEvent() {
        return event;
    }

    public List<String> getAllGlobalParameters() {
        return allGlobalParameters;
    }
}
