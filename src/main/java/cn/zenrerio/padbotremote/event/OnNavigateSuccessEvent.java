/*
 * Carries the message given at construction; it has no setter and may hold null.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 导航停止
 *
 */
public class OnNavigateSuccessEvent {
    private String message;

    public OnNavigateSuccessEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
