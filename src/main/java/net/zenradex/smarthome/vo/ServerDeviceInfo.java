/*
 * One row of the host's summary table: a name and two text cells, all read-only.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 主机概要信息中的一行: 名字和两列数值, 由 Gson 从 "items" 数组解析
 */
public class ServerDeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 名字
     */
    private String name;
    /**
     * 第一列
     */
    private String cell1;
    /**
     * 第二列
     */
    private String cell2;

    public String getName() {
        return name;
    }

    /**
     * The cells stay strings, so a reader that needs a number must parse it.
     */
    public String getCell1() {
        return cell1;
    }

    public String getCell2() {
        return cell2;
    }
}
