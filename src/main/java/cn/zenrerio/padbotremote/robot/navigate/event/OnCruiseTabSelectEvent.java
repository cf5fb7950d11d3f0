/*
 * Carries the selected group tab index, fixed at construction since there is no setter.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

/**
 * 【机器人空间】巡游点管理选择某一分组事件
 */

public class OnCruiseTabSelectEvent {
    private int position;

    public OnCruiseTabSelectEvent(int position) {
        this.position = position;
    }
    public int getPosition() {
        return position;
    }


}
