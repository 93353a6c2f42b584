/*
 * Records which track a scene plays on a background-music device, as an index that only has
 * meaning against that device's track list.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 场景中背景音乐设备的设置: 播放的曲目
 */
public class BgMusicSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 曲目在设备曲目列表(BgMusic.musics)中的位置
     */
    private int position;

    public int getPosition() {
        return position;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
