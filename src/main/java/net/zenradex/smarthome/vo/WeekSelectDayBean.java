/*
 * One weekday option in a weekly repeat picker: a fixed display name and a checked flag that can
 * change.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 按周重复时可选的星期几, 以及是否选中
 */
public class WeekSelectDayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 显示的名字, 例如 "星期一"
     */
    private String name;
    /**
     * 是否选中
     */
    private boolean select;

    /**
     * Starts unchecked, as select defaults to false.
     */
    public WeekSelectDayBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
