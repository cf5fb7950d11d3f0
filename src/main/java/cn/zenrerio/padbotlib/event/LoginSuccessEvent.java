/*
 * Carries a username and a login UUID as a plain mutable holder. The no-argument constructor
 * leaves both fields null until the setters run.
 */
package cn.zenrerio.padbotlib.event;

public class LoginSuccessEvent {
    private String username;
    private String loginUuid;

    public LoginSuccessEvent(){}

    public LoginSuccessEvent(String username,String loginUuid){
        this.username=username;
        this.loginUuid=loginUuid;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginUuid() {
        return loginUuid;
    }

    public void setLoginUuid(String loginUuid) {
        this.loginUuid = loginUuid;
    }
}
