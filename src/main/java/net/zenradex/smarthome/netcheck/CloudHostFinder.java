package net.zenradex.smarthome.netcheck;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.HttpAddress;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.util.HttpClientUtils;
import net.zenradex.smarthome.vo.FamilyServerInfo;

/**
 * Asks the cloud server where a home server can be reached from outside the LAN.
 */
public class CloudHostFinder {

    private static CloudHostFinder inStance = null;

    public static CloudHostFinder getInstance() {
        if (inStance == null) {
            inStance = new CloudHostFinder();
        }
        return inStance;
    }

    /**
     * Blocking GET of the server info from the cloud server, signed the old way with a fresh
     * token. Returns null when the request fails, the answer is not 200 or holds no info. Must
     * not run on the main thread.
     */
    public FamilyServerInfo queryHostInfo(String serverId) {
        String token = UUID.randomUUID().toString();
        StringBuffer url = new StringBuffer("http://" + SnbAppContext.cloudServer + ":" + SnbAppContext.cloudServerWebPort);
        url.append(HttpAddress.URL_GET_SERVER_INFO);
        url.append("api=true");
        url.append("&sign=" + NetManager.oldSign(token));
        url.append("&token=" + token);
        url.append("&serverId=" + serverId);
        url.append("&appType=Android");
        url.append("&mobileId=" + SnbAppContext.imei);
        try {
            HttpURLConnection con = HttpClientUtils.createHttpURLConnection(new URL(url.toString()));
            try {
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                String result = HttpClientUtils.readData(con);
                FamilyServerInfo info = new Gson().fromJson(result, FamilyServerInfo.class);
                if (info == null || info.getInfo() == null) {
                    return null;
                }
                return info;
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
