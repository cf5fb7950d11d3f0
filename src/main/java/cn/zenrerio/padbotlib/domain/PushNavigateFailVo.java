/*
 * Immutable holder of a navigation failure reason, serialized under the key "m". Only the
 * constructor sets it.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Navigation failed (action "18").
 */
public class PushNavigateFailVo {

    @SerializedName("m")
    private String message;

    public PushNavigateFailVo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
