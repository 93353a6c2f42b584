/*
 * Turns background-music and RGB-light actions into relative GET paths and hands each, with the
 * caller's listener, to the NetManager singleton, which reports the outcome to that listener.
 * Every playback command shares the cmd.dhtml endpoint and is told apart by the cmd parameter.
 * Commands that take a number append it after a colon. Arguments are joined into the query string
 * exactly as given.
 */
package net.zenradex.smarthome.network;

import net.zenradex.smarthome.network.impl.OnNetListener;

public class BgmApi {
    /**
     * Always sends actionType=OPEN, with brightness and the three colour channels as separate
     * parameters, e.g. wayId 5, brightness 80, r 255, g 0, b 0 gives
     * ?wayId=5&actionType=OPEN&brightness=80&r=255&g=0&b=0.
     */
    public void setRGBLight(String wayId,int brightness,int r, int g, int b,OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/change.dhtml?wayId="+wayId+"&actionType=OPEN&brightness="+brightness+"&r="+r+"&g="+g+"&b="+b);
    }
    public void scanbgm(OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/lookup.dhtml?");
    }
    /**
     * Reads from lookup_result, a different endpoint from the lookup path that scanbgm calls.
     */
    public void scanbgmResult(OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/lookup_result.dhtml?");
    }
    public void getBgmDeviceInfo(String id, OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/cmd.dhtml?id="+id+"&cmd=get_player_info");
    }
    public void play(String id, OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/cmd.dhtml?id="+id+"&cmd=play");
    }
    public void paused(String id, OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/cmd.dhtml?id="+id+"&cmd=pause");
    }

    public void next(String id, OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/cmd.dhtml?id="+id+"&cmd=next");
    }
    public void previous(String id, OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/cmd.dhtml?id="+id+"&cmd=previous");
    }
    public void setModel(String id, int mode, OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/cmd.dhtml?id="+id+"&cmd=set_mode:"+mode);
    }
    public void setPosition(String id, int progress, OnNetListener listener) {
        // The progress value goes unchanged after the colon, e.g. 30 becomes cmd=set_progress:30.
        NetManager.getInstance().requestGet(listener,"/device/bgm/cmd.dhtml?id="+id+"&cmd=set_progress:"+progress);
    }
    public void playByPosition(String id, int position, OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/cmd.dhtml?id="+id+"&cmd=play_by_position:"+position);
    }
    public void setVolume(String id, int volume, OnNetListener listener) {
        NetManager.getInstance().requestGet(listener,"/device/bgm/cmd.dhtml?id="+id+"&cmd=set_volume:"+volume);
    }
}
