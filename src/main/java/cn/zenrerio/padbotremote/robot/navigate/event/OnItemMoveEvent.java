/*
 * Carries the position a cruise point list item is moved to, up or down; the value is stored
 * unchecked.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

/**
 * 【机器人空间】巡游点设置，巡游点item上下移动事件
 */

public class OnItemMoveEvent {
    private int targetPosition;

    public OnItemMoveEvent(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }
}
