package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The account logged in elsewhere: the user name and login uuid that are no longer valid.
 */
public class WSOtherLoginPush {

    @SerializedName("ou")
    private String oldUsername;

    @SerializedName("ol")
    private String oldLoginUUid;

    public String getOldUsername() {
        return oldUsername;
    }

    public void setOldUsername(String oldUsername) {
        this.oldUsername = oldUsername;
    }

    public String getOldLoginUUid() {
        return oldLoginUUid;
    }

    public void setOldLoginUUid(String oldLoginUUid) {
        this.oldLoginUUid = oldLoginUUid;
    }
}
