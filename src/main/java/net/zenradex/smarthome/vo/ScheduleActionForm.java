/*
 * Carries one schedule for editing, whether it is new to the host, and the scenes it can pick
 * from.
 */
package net.zenradex.smarthome.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机为定时编辑生成的表单, 由 Gson 解析
 */
public class ScheduleActionForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    /**
     * 是否为新建的定时(主机上还没有)
     */
    private boolean isnew;
    /**
     * 定时
     */
    private Schedule schedule = new Schedule();
    /**
     * 所有可选的场景
     */
    private List<SceneVo> sceneList = new ArrayList<>();

    /**
     * Read-only; the flag is set only when the form is filled from outside.
     */
    public boolean isIsnew() {
        return isnew;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Starts empty, not null.
     */
    public List<SceneVo> getSceneList() {
        return sceneList;
    }
}
