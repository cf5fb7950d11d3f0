package cn.zenrerio.padbotlib.event;

/**
 * Asks WebSyncService to send a heartbeat ("P", messageType "38") to a robot client.
 */
public class HeartbeatSendEvent {

    private String clientId;

    private String username;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
