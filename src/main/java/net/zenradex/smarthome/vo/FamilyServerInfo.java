/*
 * Wraps the cloud's record of a family host. The outer object holds one nested Info whose fields
 * give the host's id, name, address, port, version and language, all read-only.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 云端平台返回的家庭主机信息, 由 Gson 解析; 主机的地址等在 info 中
 */
public class FamilyServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主机信息
     */
    private Info info;

    /**
     * Nothing gives it a default, so it is null unless filled from outside; check it before
     * reading its fields.
     */
    public Info getInfo() {
        return info;
    }

    /**
     * 云端登记的主机地址信息
     */
    public static class Info implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 主机ID
         */
        private String serverId;
        /**
         * 主机名字
         */
        private String name;
        /**
         * 主机(经云端转发)的地址
         */
        private String host;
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

        public String getName() {
            return name;
        }

        public String getHost() {
            return host;
        }

        /**
         * Zero when it was never filled, as int fields default to 0.
         */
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
}
