/*
 * Stores app settings in three places. A private SharedPreferences file named "config" holds
 * connection values, the company account, per-server login info and EZVIZ tokens. A DBHelper table
 * holds known servers with their name and language. A JSON list of ServerInfo is kept in
 * Settings.System under "unbindList". Every preference write calls commit(), which writes
 * synchronously before returning. Each instance opens its own DBHelper, so destroy() should be
 * called once the instance is no longer needed.
 */
package net.zenradex.smarthome.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.db.DBHelper;
import net.zenradex.smarthome.vo.ServerInfo;

public class DataRepository {
    private Context context;
    private SharedPreferences preferences;

    private DBHelper dbHelper;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }
    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * The context must be non-null; it is used at once to open the preferences and build the
     * DBHelper.
     */
    public DataRepository(Context context) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        dbHelper = new DBHelper(this.context);
    }

    /**
     * Records the current server in the database first, then writes each key through its own edit
     * and commit. The id and home name are written only when non-empty, so an empty value leaves
     * the previously saved one in place.
     */
    public void save() {
        this.saveHost(SnbAppContext.id, SnbAppContext.homeName, SnbAppContext.lang);
        preferences.edit().putString("host", SnbAppContext.host).commit();
        preferences.edit().putString("url", SnbAppContext.getUrl()).commit();
        preferences.edit().putString("ip", SnbAppContext.ip).commit();
        if (!SnbAppContext.id.equals("")) {
            preferences.edit().putString("id", SnbAppContext.id).commit();
        }
        preferences.edit().putInt("port", SnbAppContext.port).commit();
        preferences.edit().putInt("version", SnbAppContext.version).commit();
        if(!"".equals(SnbAppContext.getHomeName())) {
            preferences.edit().putString("name", SnbAppContext.getHomeName()).commit();
        }
    }


    /**
     * 保存公司的host和port
     *
     * @param host
     * @param port
     */
    public void saveCompanyHost(String host, int port) {
        preferences.edit().putString("companyHost", host).commit();
        preferences.edit().putInt("companyPort", port).commit();
    }

    public void saveCompanyCountPassword(String companyAccount, String companyPassword) {
        preferences.edit().putString("company_account", companyAccount).commit();
        preferences.edit().putString("company_password",companyPassword).commit();
    }

    /**
     * 获取公司账号
     *
     * @return
     */
    public String getCompanyAccount() {
        return getPreferences().getString("company_account", "");
    }

    /**
     * 获取公司密码
     *
     * @return
     */
    public String getCompanyPassword() {
        return getPreferences().getString("company_password", "");
    }

    /**
     * 获取公司host
     *
     * @return
     */
    public String getCompanyHost() {
        return getPreferences().getString("companyHost", "");
    }

    /**
     * 获取公司端口
     *
     * @return
     */
    public int getCompanyPort() {
        // Returns 80 when no company port was ever saved.
        return getPreferences().getInt("companyPort", 80);
    }

    /**
     * 保存历史host到数据库
     *
     * @param id
     * @param name
     */
    public void saveHost(String id, String name, String lang) {
        // Insert-or-update by id. A new id gets a row with an empty second field; for an existing
        // id only the name and language are replaced.
        if(!dbHelper.isExisted(id)) {
            dbHelper.insert(id, "", name, lang);
        } else {
            dbHelper.updateServerNameAndLang(id, name, lang);
        }
    }

    /**
     * Returns an empty list when the setting is absent, empty, or the JSON literal null (Gson
     * turns that into null). Malformed JSON makes Gson throw, and nothing here catches it.
     */
    public List<ServerInfo> getUnbindList() {
        List<ServerInfo> unbindIds = new ArrayList<>();
        String unbindIdString = Settings.System.getString(
                context.getContentResolver(), "unbindList");
        if (unbindIdString != null && !"".equals(unbindIdString)) {
            Gson gson = new Gson();
            unbindIds = gson.fromJson(unbindIdString,
                    new TypeToken<List<ServerInfo>>() {
                    }.getType());
        }
        if(unbindIds == null) {
            unbindIds = new ArrayList<>();
        }
        return unbindIds;
    }

    public void saveLoginInfo(ServerInfo serverInfo) {
        // Each server's info lives under its own key, "server_info_" plus the id. getLoginInfo
        // returns null when that key is missing or empty.
        preferences.edit().putString("server_info_" + serverInfo.getId(), new Gson().toJson(serverInfo)).commit();
    }

    public ServerInfo getLoginInfo(String id) {
        String serverInfoJson= preferences.getString("server_info_" + id, "");
        return  !"".equals(serverInfoJson)?new Gson().fromJson(serverInfoJson, ServerInfo.class):null;
    }

    public void deleteLoginInfo(String id) {
        preferences.edit().remove("server_info_"  + id).commit();
    }

    public void destroy() {
        if (this.getDbHelper() != null) {
            this.getDbHelper().close();
        }
    }

    /**
     * Keeps every entry whose id, turned into a string, differs from the given one; for example,
     * an entry with id 12 is dropped for "12". The whole list is rewritten even if nothing
     * matched.
     */
    public void removeUnbindList(String id) {
        List<ServerInfo> newInfos = new ArrayList<>();
        for(ServerInfo serverInfo: getUnbindList()) {
            if (!(serverInfo.getId() + "").equals(id)) {
                newInfos.add(serverInfo);
            }
        }
        saveIdToUnbindList(newInfos);
    }

    public void saveIdToUnbindList(List<ServerInfo> ServerInfos) {
        Gson gson = new Gson();
        Settings.System.putString(context
                        .getContentResolver(), "unbindList",
                gson.toJson(ServerInfos));
    }

    /**
     * Linear scan over all stored rows. Returns the first name whose serverId equals the argument,
     * or "" when none does; serverId must be non-null.
     */
    public String getServerName(String serverId) {
        for (Map<String, Object> map : getDbHelper().selectAll()) {
            if(serverId.equals(map.get("serverId"))){
               return (String) map.get("serverName");
            }
        }
        return "";
    }

    /**
     * Returns the raw stored token JSON, or "" when there is none; the caller does the parsing.
     */
    public String getEZVIZAccessToken(String appKey) {
        return getPreferences().getString("EZVIZ_ACCESS_" + appKey, "");
    }

    /**
     * 保存EZVIZ accessToken信息
     * @param json
     */
    public void saveEZVIZAccessToken(String appKey, String json) {
        preferences.edit().putString("EZVIZ_ACCESS_" + appKey , json).commit();
    }

}
