package cn.zenrerio.padbotlib.event;

/**
 * Asks WebSyncService to push a control command (messageType "37") to a robot client.
 */
public class ControlPushEvent {

    private String clientId;

    private String username;

    private String command;

    /**
     * No caller sets it, so the pushed message is null.
     */
    private String argument;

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

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getArgument() {
        return argument;
    }
}
