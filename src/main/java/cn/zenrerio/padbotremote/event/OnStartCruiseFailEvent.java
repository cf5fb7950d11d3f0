/*
 * Carries the reason given at construction; it has no setter and may hold null.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 启动巡航失败
 *
 */
public class OnStartCruiseFailEvent {
    private String reason;

    public OnStartCruiseFailEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
