/*
 * Carries one RobotConfigVo reference, set at construction and replaceable by the setter; the
 * object is stored as passed, not copied.
 */
package cn.zenrerio.padbotlib.event;

import cn.zenrerio.padbotlib.domain.RobotConfigVo;

public class RobotConfigUpdateEvent {
    private RobotConfigVo robotConfigVo;

    public RobotConfigUpdateEvent(RobotConfigVo robotConfigVo) {
        this.robotConfigVo = robotConfigVo;
    }

    public RobotConfigVo getRobotConfigVo() {
        return robotConfigVo;
    }

    public void setRobotConfigVo(RobotConfigVo robotConfigVo) {
        this.robotConfigVo = robotConfigVo;
    }
}
