/*
 * Signals a back navigation and carries no data.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

public class OnNavigateBackEvent {
    public OnNavigateBackEvent() {
    }
}
