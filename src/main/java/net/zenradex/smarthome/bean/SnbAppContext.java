package net.zenradex.smarthome.bean;

/**
 * Process-wide settings kept in mutable static fields; every reader sees the value last assigned.
 */
public class SnbAppContext {

    public static String id = "";
    public static String ip = "";

    // cloud server host
    public static String cloudServer = "cloud.example";

    // cloud server web port
    public static int cloudServerWebPort = 8080;

    // where the LAN discovery of the gateway is broadcast
    public static String broadcastAddress = "255.255.255.255";

    // EZVIZ camera cloud, where the access token is fetched
    public static String ezvizServer = "https://open.ys7.com";

    // home name
    public static String homeName = "";
    public static String getHomeName() {return homeName;}

    public static int port;
    public static String host = "";

    public static int SOCKET_CLIENT_PORT = 8868;

    public static String imei = "";

    // 用户名
    public static String loginUser = "";

    // key used for request signing
    public static String key_v1 = "";

    public static int version;

    public static String killedFlg = "";

    public static String lang = "";

    public static boolean isLogin = false;

    public static String getUrl() {
        return "http://" + ip + ":" + port;
    }

}
