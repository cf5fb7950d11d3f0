/*
 * Immutable holder of the reason a cruise could not start, under the JSON key "m". Only the
 * constructor sets it.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Starting a cruise failed (action "19").
 */
public class PushStartCruiseFailVo {

    @SerializedName("m")
    private String message;

    public PushStartCruiseFailVo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
