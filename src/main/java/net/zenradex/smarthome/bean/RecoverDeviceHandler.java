/*
 * Asks NetManager to restore a device from a named backup file, then reads the integer status from
 * the JSON reply. Observers receive an Integer: 1 when status is 1, and -1 for any other value. A
 * reply that is not JSON or lacks status throws JSONException, which is caught, so observers are
 * not notified.
 */
package net.zenradex.smarthome.bean;

import java.util.Observable;

import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoverDeviceHandler extends Observable {
    public void recoverDevice(final String deviceId, final String backupFile) {
        NetManager.getInstance().restoreData(deviceId, backupFile, new OnNetListener() {
            @Override
            public void onSuccess(String data) {

                int status = -1;
                JSONObject json;

                try {
                    json = new JSONObject(data);
                    status = json.getInt("status");

                    // 1 on success, -1 otherwise
                    int result = status == 1 ? 1 : -1;

                    // The int is autoboxed, so observers get an Integer as the update argument,
                    // e.g. {"status":0} gives -1.
                    notifySnbObservers(result);
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    private String sign(String s) {
        return MD5Utils.md5(SnbAppContext.key_v1 + SnbAppContext.id + s);
    }

    /**
     * Sets the changed flag first, since Observable skips notification when it is unset.
     */
    public void notifySnbObservers(Object obj) {
        setChanged();
        notifyObservers(obj);
    }

}
