/*
 * Mutable bean pairing a system message's type, under the key "t", with its target, under the key
 * "g". Both stay strings and are null when absent.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A system message push: its type and target.
 */
public class WSSystemMessagePush {

    @SerializedName("t")
    private String messageType;

    @SerializedName("g")
    private String target;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
