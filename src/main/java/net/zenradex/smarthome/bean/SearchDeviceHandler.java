/*
 * Sends a GET to the device search endpoint and forwards the raw response text to observers as a
 * String, without parsing it. A failed request produces no notification.
 */
package net.zenradex.smarthome.bean;

import java.util.Observable;

import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;

public class SearchDeviceHandler extends Observable {

    public void searchDevice() {
        String url = "/replace/device/search.dhtml";
        NetManager.getInstance().requestGet(new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                notifySnbObservers(data);
            }

            @Override
            public void onFailure(int code) {

            }
        }, url);
    }

    /**
     * Sets the changed flag so that notifyObservers actually delivers the response.
     */
    public void notifySnbObservers(Object obj) {
        setChanged();
        notifyObservers(obj);
    }
}
