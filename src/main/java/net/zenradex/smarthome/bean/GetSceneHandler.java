/*
 * Requests the scene list through NetManager, turns the JSON array into SceneVo objects and passes
 * that list to registered observers. On failure no observer is told. Observers must be added
 * before getScene's callback runs in order to receive the list.
 */
package net.zenradex.smarthome.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Observable;

import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.SceneVo;

public class GetSceneHandler extends Observable {

    public void getScene() {
        NetManager.getInstance().querySceneList(new OnNetListener() {
            @Override
            public void onSuccess(String jsonData) {
                List<SceneVo> list = jsonToScene(jsonData);
                notifySnbObservers(list);
            }

            @Override
            public void onFailure(int errorNo) {

            }
        });
    }

    public void notifySnbObservers(List<SceneVo> list) {
        setChanged();
        notifyObservers(list);
    }

    /**
     * Gson returns null for an empty or "null" body, and observers then receive null.
     */
    private List<SceneVo> jsonToScene(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<SceneVo>>() {
        }.getType());
    }
}
