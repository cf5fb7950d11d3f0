/*
 * Immutable holder of a navigation success text, serialized under the key "m". Only the
 * constructor sets it.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Navigation succeeded (action "21").
 */
public class PushNavigateSuccessVo {

    @SerializedName("m")
    private String message;

    public PushNavigateSuccessVo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
