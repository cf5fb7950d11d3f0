package cn.zenrerio.padbotlib.event;

/**
 * A heartbeat reply ("Q") from a robot client.
 */
public class HeartbeatReceiveEvent {

    private String clientId;

    private String username;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
