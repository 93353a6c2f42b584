package net.zenradex.smarthome.socket;

/**
 * Login data the socket client sends, as JSON, in its "auth" message right after connecting.
 */
public class AuthInfo {

    private String username;
    private String lang;
    private String name;
    private String enterpriseUsername;

    public AuthInfo(String username, String lang, String name) {
        this.username = username;
        this.lang = lang;
        this.name = name;
    }

    public void setEnterpriseUsername(String enterpriseUsername) {
        this.enterpriseUsername = enterpriseUsername;
    }
}
