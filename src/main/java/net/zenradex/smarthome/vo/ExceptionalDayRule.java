/*
 * Refers to one holiday by id and name, read-only; the fields are protected so that a subclass can
 * fill them.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 定时的例外日期: 引用一个自定义假日(按 id), 假日当天定时不运行
 */
public class ExceptionalDayRule implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 假日ID
     */
    protected String id;
    /**
     * 假日名字
     */
    protected String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
