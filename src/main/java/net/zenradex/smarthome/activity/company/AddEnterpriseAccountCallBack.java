/*
 * Callback that passes the enterprise domain and login credentials entered in the add-account
 * dialog.
 */
package net.zenradex.smarthome.activity.company;

public interface AddEnterpriseAccountCallBack {
    void onOkClick(String domain, String loginName, String loginPass);
}
