/*
 * Mutable bean holding one text payload under the JSON key "m". Parsing or the setter fills it.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A push carrying a plain message.
 */
public class WSSimpleMessagePush {

    @SerializedName("m")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
