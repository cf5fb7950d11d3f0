/*
 * Signals a request to add a cruise path and carries no data.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

/**
 *  【机器人空间】巡游点管理界面，添加巡游路径
 */

public class OnAddCruisePathEvent {
    public OnAddCruisePathEvent() {
    }
}
