/*
 * Holds the cruise path chosen on the cruise point management screen, as a RobotCruisePathVo set
 * at construction and replaceable through the setter.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;

/**
 * 【机器人空间】巡游点管理界面，选择某一条巡游路径事件
 */

public class NavigationPathSelectedEvent {
    private RobotCruisePathVo pathVo;

    public NavigationPathSelectedEvent(RobotCruisePathVo pathVo) {
        this.pathVo = pathVo;
    }

    public RobotCruisePathVo getPathVo() {
        return pathVo;
    }

    public void setPathVo(RobotCruisePathVo pathVo) {
        this.pathVo = pathVo;
    }
}
