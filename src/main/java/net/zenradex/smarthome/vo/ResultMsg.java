package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 主机对命令的通用应答, 由 Gson 解析
 */
public class ResultMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 应答状态, "1" 表示成功; 应答中没有时为 null
     */
    private String status;
    /**
     * 应答附带的值, 应答中没有时为空串
     */
    private String value = "";

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }
}
