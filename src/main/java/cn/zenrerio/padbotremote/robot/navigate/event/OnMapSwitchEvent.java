/*
 * Carries the IndoorMapVo chosen when switching maps on the cruise point management screen; the
 * map object is held as given and can be replaced through the setter.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;

/**
 * 【机器人空间】巡游点管理界面，切换地图事件
 */

public class OnMapSwitchEvent {
    private IndoorMapVo selectedMapVo;

    public OnMapSwitchEvent(IndoorMapVo selectedMapVo) {
        this.selectedMapVo = selectedMapVo;
    }

    public IndoorMapVo getSelectedMapVo() {
        return selectedMapVo;
    }

    public void setSelectedMapVo(IndoorMapVo selectedMapVo) {
        this.selectedMapVo = selectedMapVo;
    }
}
