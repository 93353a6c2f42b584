/*
 * A host user account with id and username, read-only; it has no equals, so two instances with the
 * same id count as different in collections.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 主机上的用户(账号), 由主机的用户列表 JSON 解析
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    private String id;
    /**
     * 用户名
     */
    private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
