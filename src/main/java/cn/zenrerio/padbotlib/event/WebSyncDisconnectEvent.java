/*
 * Has no fields; only the event's type tells receivers anything.
 */
package cn.zenrerio.padbotlib.event;

/**
 * 关闭web同步
 */

public class WebSyncDisconnectEvent {
    public WebSyncDisconnectEvent() {
    }
}
