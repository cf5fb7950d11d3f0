/*
 * Carries the point name given at construction; it has no setter and may hold null.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 目标点被遮挡
 *
 */
public class OnTargetPointBlockEvent {
    private String name;

    public OnTargetPointBlockEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
