/*
 * Mutable bean for a push about one user named under "un". Its flag under "b" parses to false when
 * missing.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A push naming a friend, with a flag.
 */
public class WSTargetExtraPush {

    @SerializedName("un")
    private String username;

    @SerializedName("b")
    private boolean booleanValue;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
