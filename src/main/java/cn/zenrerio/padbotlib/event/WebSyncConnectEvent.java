/*
 * Carries a username and a login UUID, both required by its only constructor and replaceable
 * through setters; the second field is spelled loginuuid, unlike LoginSuccessEvent.
 */
package cn.zenrerio.padbotlib.event;

/**
 * 开启web同步
 */

public class WebSyncConnectEvent {
    private String username;
    private String loginuuid;

    public WebSyncConnectEvent(String username, String loginuuid) {
        this.username = username;
        this.loginuuid = loginuuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginuuid() {
        return loginuuid;
    }

    public void setLoginuuid(String loginuuid) {
        this.loginuuid = loginuuid;
    }
}
