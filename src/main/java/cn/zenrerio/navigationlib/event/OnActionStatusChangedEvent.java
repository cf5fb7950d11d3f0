/*
 * A plain carrier for one ActionStatus, set once by the constructor and read back unchanged; there
 * is no setter.
 */
package cn.zenrerio.navigationlib.event;

import cn.zenrerio.componentnavigation.domain.ActionStatus;

/**
 * 机器人任务信息发送改变事件
 */
public class OnActionStatusChangedEvent {

    private ActionStatus actionStatus;

    public OnActionStatusChangedEvent(ActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    public ActionStatus getActionStatus() {
        return actionStatus;
    }
}
