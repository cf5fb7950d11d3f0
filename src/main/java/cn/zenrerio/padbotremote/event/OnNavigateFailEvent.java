/*
 * Carries the message given at construction; it has no setter and may hold null.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 导航失败
 *
 */
public class OnNavigateFailEvent {
    private String message;

    public OnNavigateFailEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
