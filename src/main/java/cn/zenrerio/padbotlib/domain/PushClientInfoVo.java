/*
 * Carries the user name, user client id, registering app and device type that identify a push
 * client, each bound to a short JSON key (un, ci, ra, at). No constructor is declared, so Java's
 * default constructor leaves every field null until it is set.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 推送客户端ID
 */
public class PushClientInfoVo {

    /**
     * 用户名
     */
    @SerializedName("un")
    private String username;

    /**
     * 用户客户端ID
     */
    @SerializedName("ci")
    private String userClientId;

    //注册应用
    @SerializedName("ra")
    private String registerApp;
    //设备类型
    @SerializedName("at")
    private String appType;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserClientId() {
        return userClientId;
    }

    public void setUserClientId(String userClientId) {
        this.userClientId = userClientId;
    }

    public String getRegisterApp() {
        return registerApp;
    }

    public void setRegisterApp(String registerApp) {
        this.registerApp = registerApp;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
