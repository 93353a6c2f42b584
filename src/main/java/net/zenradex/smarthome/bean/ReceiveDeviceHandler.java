/*
 * Fetches the device list for a search id with an HTTP GET and parses the JSON array reply into
 * Device objects. It then hands them to observers inside a ReplaceBean typed REPLACE_OPERATION.
 * NetManager calls back the anonymous listener, and a failed request sends observers nothing.
 */
package net.zenradex.smarthome.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.Observable;

import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;

public class ReceiveDeviceHandler extends Observable {

    public void receiveDevice(String id) {

        String url = "/replace/device/getSearchResult.dhtml?id=" + id;

        NetManager.getInstance().requestGet(new OnNetListener() {
            @Override
            public void onSuccess(String data) {

                final ReplaceBean replaceBean = new ReplaceBean();
                replaceBean.setType(ReplaceBean.Type.REPLACE_OPERATION);
                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the generic element type that erasure
                // would drop, so Gson builds Device objects rather than plain maps.
                Type type = new TypeToken<LinkedList<Device>>() {
                }.getType();

                LinkedList<Device> devices = gson.fromJson(data, type);

                replaceBean.setDevices(devices);

                notifySnbObservers(replaceBean);
            }

            @Override
            public void onFailure(int code) {

            }
        }, url);
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set, and it clears the flag after notifying.
     */
    public void notifySnbObservers(Object obj) {
        setChanged();
        notifyObservers(obj);
    }

}
