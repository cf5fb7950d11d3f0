/*
 * Mutable bean for one pushed message envelope: id, sender, sending client, receiver, type string,
 * payload and alert text. Each field sits under a one- or two-letter JSON key.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A push message. messageType selects the handler; message is often nested JSON. id lets a repeat be dropped.
 */
public class WebSyncVo {

    /**
     * Nothing in this class checks ids. Recognising a repeated id is left to whoever reads it.
     */
    @SerializedName("i")
    private String id;

    @SerializedName("s")
    private String sender;

    /**
     * Kept separate from sender, so two clients of the same user can be told apart.
     */
    @SerializedName("sc")
    private String senderClientId;

    @SerializedName("r")
    private String receiver;

    @SerializedName("t")
    private String messageType;

    /**
     * Stays an unparsed string here. Reading its contents takes a second parse into the class
     * matching messageType.
     */
    @SerializedName("m")
    private String message;

    /**
     * Independent of message, so either one can be null while the other is set.
     */
    @SerializedName("a")
    private String alert;

    public WebSyncVo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderClientId() {
        return senderClientId;
    }

    public void setSenderClientId(String senderClientId) {
        this.senderClientId = senderClientId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
