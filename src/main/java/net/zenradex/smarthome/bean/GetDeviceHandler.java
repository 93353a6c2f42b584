/*
 * Fetches the devices matching a condition through NetManager, parses the JSON into Devices and
 * pushes the result to registered observers. A failure notifies no one. getDevice returns this so
 * an observer can be chained on, but an observer added after the callback runs misses that result.
 */
package net.zenradex.smarthome.bean;

import com.google.gson.Gson;

import java.util.Observable;

import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Devices;

public class GetDeviceHandler extends Observable {

    /**
     * 查询设备列表
     * @param condition
     * @return
     */
    public GetDeviceHandler getDevice(final String condition) {
        NetManager.getInstance().queryDevicesByCondition(condition,
                new OnNetListener() {
            @Override
            public void onSuccess(String jsonData) {
                Gson gson = new Gson();
                Devices devices = gson.fromJson(jsonData, Devices.class);
                notifySnbObservers(devices);
            }

            @Override
            public void onFailure(int errorNo) {

            }
        });
        return this;
    }

    public void notifySnbObservers(Devices localAndServerDeviceList) {
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(localAndServerDeviceList);
    }
}
