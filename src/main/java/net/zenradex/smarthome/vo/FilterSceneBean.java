/*
 * One entry in the scene filter list: a label and whether it is checked, both settable so the list
 * can toggle entries in place.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 场景筛选条目: 一个场景标签(或"全部")及是否选中
 */
public class FilterSceneBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 标签名字
     */
    private String name;
    /**
     * 是否选中
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes only this entry; nothing here unchecks the others, so a caller wanting one choice
     * must clear them itself.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
