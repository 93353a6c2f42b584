package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 主机对局域网 UDP 广播的应答, 一个以 {"serverId": 开头的 JSON 对象, 由 Gson 解析
 */
public class UdpServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主机ID
     */
    private String serverId;
    /**
     * 主机名字; 应答中为 UTF-8 字节的十六进制串, 解析后由 InnerHostFinder 换成明文
     */
    private String serverName;
    /**
     * 应答包的来源地址, 不在 JSON 中, 收包后填入
     */
    private String ip;
    /**
     * 主机指定的连接地址; 非空时优先于 ip 使用. 应答中没有时为空串
     */
    private String cs = "";
    /**
     * 主机端口
     */
    private int port;
    /**
     * 主机版本号
     */
    private int version;
    /**
     * 主机语言
     */
    private String lang;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCs() {
        return cs;
    }

    public int getPort() {
        return port;
    }

    public int getVersion() {
        return version;
    }

    public String getLang() {
        return lang;
    }
}
