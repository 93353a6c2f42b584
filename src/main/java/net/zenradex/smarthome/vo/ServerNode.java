package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 云服务器节点, 由 Gson 从节点列表 JSON 解析
 */
public class ServerNode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 节点代码, 设置主机节点时使用
     */
    private String code;
    /**
     * 节点显示名字
     */
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
