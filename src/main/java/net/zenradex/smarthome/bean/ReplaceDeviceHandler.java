/*
 * Requests that the target device be replaced using a backup file, and reports the outcome to
 * observers. The reply's JSON status field decides the outcome. A ReplaceBean of type
 * REPLACE_RESULT carries replaced=true only when status equals 1. A parse error, a missing status
 * or a network failure leaves observers without any notification.
 */
package net.zenradex.smarthome.bean;

import java.util.Observable;

import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceDeviceHandler extends Observable {

    public void replaceDevice(final String backupFileName, final String targetDeviceId) {

        // NetManager takes the listener first, then the backup file name and the target device id
        // in that order.
        NetManager.getInstance().replaceDevice(new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                final ReplaceBean replaceBean = new ReplaceBean();
                replaceBean.setType(ReplaceBean.Type.REPLACE_RESULT);

                JSONObject json;

                int status = -1;

                try {
                    json = new JSONObject(data);
                    status = json.getInt("status");

                    // For example, {"status":1} gives true, while {"status":0} or {"status":-1}
                    // gives false.
                    boolean result = status == 1;

                    replaceBean.setReplaced(result);

                    notifySnbObservers(replaceBean);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int code) {

            }
        }, backupFileName, targetDeviceId);
    }

    private String sign(String s) {
        return MD5Utils.md5(SnbAppContext.key_v1 + SnbAppContext.id + s);
    }

    /**
     * Sets the changed flag first, because Observable drops the notification otherwise.
     */
    public void notifySnbObservers(Object obj) {
        setChanged();
        notifyObservers(obj);
    }
}
