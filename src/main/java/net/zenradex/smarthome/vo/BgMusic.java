/*
 * Carries a background-music device's playback snapshot: the track list, the current track and its
 * timing, volume, play state and mode. It has getters only, so nothing in the app changes a
 * snapshot after it is filled; the fields are set from outside.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐设备的播放状态, 随设备保存, 轮询时由 Gson 从主机返回的 JSON 解析
 */
public class BgMusic implements Serializable {

    /**
     * Fixed at 1 so copies saved earlier still read back after compatible changes; changing it
     * makes those copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 曲目列表(文件路径), 默认为空列表
     */
    private List<String> musics = new ArrayList<>();
    /**
     * 当前播放曲目在列表中的位置
     */
    private int position;
    /**
     * 当前播放曲目名字(文件名)
     */
    private String playingName;
    /**
     * 当前曲目总时长(毫秒)
     */
    private int duration;
    /**
     * 当前播放进度(毫秒)
     */
    private int progress;
    /**
     * 音量
     */
    private int volume;
    /**
     * 播放状态, 1 为正在播放
     */
    private int state;
    /**
     * 播放模式: 0 顺序播放, 1 单曲循环, 2 随机播放
     */
    private int mode;

    /**
     * Returns the live list, not a copy, so a caller's changes show in this object.
     */
    public List<String> getMusics() {
        return musics;
    }

    /**
     * Not checked against the size of musics; a value outside 0 to size-1 throws if used directly
     * as an index into that list.
     */
    public int getPosition() {
        return position;
    }

    public String getPlayingName() {
        return playingName;
    }

    public int getDuration() {
        return duration;
    }

    public int getProgress() {
        return progress;
    }

    public int getVolume() {
        return volume;
    }

    public int getState() {
        return state;
    }

    public int getMode() {
        return mode;
    }
}
