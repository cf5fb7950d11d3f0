/*
 * Describes a listed public robot by username and place, read from the JSON keys "un" and "p". It
 * also keeps a follow flag that the app sets itself.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A public robot of PublicRobotVoListResult ("pl"). isHasFocused is local UI state.
 */
public class PublicRobotVo {

    @SerializedName("un")
    private String username;

    @SerializedName("p")
    private String place;

    private boolean isHasFocused;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public boolean getIsHasFocused() {
        return isHasFocused;
    }

    public void setIsHasFocused(boolean isHasFocused) {
        this.isHasFocused = isHasFocused;
    }
}
