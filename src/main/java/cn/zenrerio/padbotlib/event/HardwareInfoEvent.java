/*
 * Holds a robot client's id, username and message text, each set through its own setter after
 * construction.
 */
package cn.zenrerio.padbotlib.event;

/**
 * Hardware info returned by a remote robot client.
 */
public class HardwareInfoEvent {

    private String clientId;

    private String username;

    private String message;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
