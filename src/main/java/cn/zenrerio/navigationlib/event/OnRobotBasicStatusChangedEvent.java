/*
 * Holds one BasicStatus given at construction and returned by its only getter; the field has no
 * setter.
 */
package cn.zenrerio.navigationlib.event;

import cn.zenrerio.componentnavigation.domain.BasicStatus;

/**
 * 机器人基本信息事件改变事件
 */
public class OnRobotBasicStatusChangedEvent {

    private BasicStatus basicStatus;

    public OnRobotBasicStatusChangedEvent(BasicStatus basicStatus) {
        this.basicStatus = basicStatus;
    }

    public BasicStatus getBasicStatus() {
        return basicStatus;
    }
}
