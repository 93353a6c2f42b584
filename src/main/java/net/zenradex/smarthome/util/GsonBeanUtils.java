/*
 * An enum singleton that lazily parses the server list stored as JSON under the preference key
 * "KEY_SERVERLIST" and caches it in mServerInfoList. Lookups by id read that cache, and
 * reloadServerInfo discards it and rebuilds it.
 */
package net.zenradex.smarthome.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.vo.ServerInfo;

/**
 * desc  :   json 转Bean
 */

public enum GsonBeanUtils {
    INSTANCE;

    private List<ServerInfo> mServerInfoList;

    GsonBeanUtils()  {
        mServerInfoList = null;
    }

    public List<ServerInfo> getServerInfoList() {

        if(mServerInfoList==null) {
            mServerInfoList = Json2ServerInfoList(PreferencesUtil.getString(MyApp.getInstance(), "KEY_SERVERLIST"));
        }
        return mServerInfoList;
    }

    /**
     * Returns the first entry whose id equals serverId, or null when none matches.
     */
    public ServerInfo getServerInfo(String serverId) {

        if(mServerInfoList==null) {
            getServerInfoList();
        }
        if(mServerInfoList==null) {
            return null;
        }

        for(ServerInfo serverInfo : mServerInfoList) {
            if(serverInfo.getId().equals(serverId)) {
                return serverInfo;
            }
        }
        return null;
    }


    /**
     * JsonArray
     *
     * @param json
     * @return
     */
    public List<ServerInfo> Json2ServerInfoList(String json) {

        // A null result from Gson, such as for absent JSON, is turned into an empty list, so the
        // cached list is not null after a parse that succeeds.
        ArrayList<ServerInfo> serverInfos  = (ArrayList<ServerInfo>) new Gson().fromJson(json, new TypeToken<List<ServerInfo>>() {
        }.getType());

        return  serverInfos == null? new ArrayList<ServerInfo>():serverInfos;
    }

    public void reloadServerInfo() {
        mServerInfoList = null;
        getServerInfoList();
    }
}
