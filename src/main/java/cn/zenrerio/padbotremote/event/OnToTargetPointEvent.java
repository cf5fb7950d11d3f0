/*
 * Carries the point name given at construction; it has no setter and may hold null.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 正在前往某一个目标点
 *
 */
public class OnToTargetPointEvent {
    private String name;

    public OnToTargetPointEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
