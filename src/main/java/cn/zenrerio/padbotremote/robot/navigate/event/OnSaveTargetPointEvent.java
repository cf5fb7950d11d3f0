/*
 * Carries the RobotTargetPointVo to save from the cruise point settings; the field is
 * package-private, so classes in this package can also read or replace it directly.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;

/**
 * 【机器人空间】巡游点设置，保存当前点事件
 */

public class OnSaveTargetPointEvent {
    RobotTargetPointVo targetPointVo;

    public OnSaveTargetPointEvent(RobotTargetPointVo targetPointVo) {
        this.targetPointVo = targetPointVo;
    }

    public RobotTargetPointVo getTargetPointVo() {
        return targetPointVo;
    }

    public void setTargetPointVo(RobotTargetPointVo targetPointVo) {
        this.targetPointVo = targetPointVo;
    }

}
