/*
 * Holds what the app knows of the current host: identity, address, versions, locale, clock, cloud
 * node and one feature flag. Most fields have a getter and a setter; dongleVersion and
 * enableAutoStoreDevice have only getters, so they are set only when the object is filled from
 * outside.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 当前主机信息: 由局域网/云端查找得到, 或由主机的系统信息接口返回的 JSON 解析得到
 */
public class HostInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主机ID
     */
    private String id;
    /**
     * 主机名字
     */
    private String name;
    /**
     * 主机地址
     */
    private String ip;
    /**
     * 主机端口
     */
    private int port;
    /**
     * 主机版本号(十进制整数的字符串)
     */
    private String version;
    /**
     * Dongle 版本号
     */
    private String dongleVersion;
    /**
     * 主机语言
     */
    private String lang;
    /**
     * 主机时区
     */
    private String timezone;
    /**
     * 主机日期时间, 日期与时间之间以一个空格分隔
     */
    private String dateTime;
    /**
     * 主机所连的云服务器节点代码
     */
    private String cloudServerNode;
    /**
     * 是否自动保存新设备
     */
    private boolean enableAutoStoreDevice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Zero until set, as int fields default to 0.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Kept as text, so parse it to an int before comparing versions; text order puts "9" after
     * "10".
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDongleVersion() {
        return dongleVersion;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Split at the single space to get the date part and the time part apart.
     */
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Null until set or filled from outside.
     */
    public String getCloudServerNode() {
        return cloudServerNode;
    }

    public void setCloudServerNode(String cloudServerNode) {
        this.cloudServerNode = cloudServerNode;
    }

    /**
     * False unless filled from outside, since there is no setter.
     */
    public boolean isEnableAutoStoreDevice() {
        return enableAutoStoreDevice;
    }
}
