/*
 * Holds a host's id, name and login details together with the signing key and an extra text slot.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 主机(服务器)信息: 登录信息按 JSON 保存, 企业账号下的主机列表也由 Gson 解析成此类
 */
public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主机ID
     */
    private String id;
    /**
     * 主机(家庭)名字
     */
    private String name;
    /**
     * 登录用户名
     */
    private String username;
    /**
     * 登录密码
     */
    private String password;
    /**
     * 主机通讯签名用的 key
     */
    private String md5Key;
    /**
     * 扩展字段, 本地列表里存放数据库行的 _id
     */
    private String extend;

    /**
     * Leaves every field null.
     */
    public ServerInfo() {
    }

    /**
     * The argument order is id, username, password, name, unlike the field order, so swapped
     * strings still compile.
     */
    public ServerInfo(String id, String username, String password, String name) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.name = name;
    }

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

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * No setter exists, so it is null unless filled from outside.
     */
    public String getMd5Key() {
        return md5Key;
    }

    /**
     * Write-only here; no getter reads it back.
     */
    public void setExtend(String extend) {
        this.extend = extend;
    }
}
