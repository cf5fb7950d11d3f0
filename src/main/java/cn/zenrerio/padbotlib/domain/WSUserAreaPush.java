/*
 * Mutable bean pairing a user name, under the key "un", with that user's new area, under the key
 * "a". Both are strings filled by parsing or by the setters.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A friend's server area changed.
 */
public class WSUserAreaPush {

    @SerializedName("un")
    private String username;

    @SerializedName("a")
    private String area;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
