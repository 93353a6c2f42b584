package net.zenradex.smarthome.activity.company.domain;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import net.zenradex.smarthome.bean.SnbAppContext;

/**
 * The enterprise account the alarm screen logs in with, stored with LiteOrm. The id is assigned
 * by EnterpriseDao before saving.
 */
@Table("enterprise")
public class Enterprise {

    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String id;
    /** Host of the enterprise server. */
    private String domain;
    private String name;
    private String username;
    private String password;
    /** Port of the server's message socket. */
    private int serverPort = SnbAppContext.SOCKET_CLIENT_PORT;

    public void setId(String id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getServerPort() {
        return serverPort;
    }
}
