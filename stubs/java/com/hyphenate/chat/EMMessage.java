/*
 * Stand-in for the Easemob/Hyphenate SDK (not served by any registry in a form that runs here):
 * a chat message; sending goes through EMChatManager to HyphenateHub.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    /**
     * Only text and command messages exist in this stub, unlike the SDK, which also has image,
     * voice, video, location and file types.
     */
    public enum Type {
        TXT, CMD
    }

    private final String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final Map<String, String> attributes = new HashMap<>();
    private String from;
    private String to;
    private EMMessageBody body;
    volatile EMCallBack statusCallback;

    EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String toUser) {
        EMMessage message = new EMMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(toUser);
        return message;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws HyphenateException {
        String value = attributes.get(name);
        if (value == null) {
            throw new HyphenateException(0, "attribute not found: " + name);
        }
        return value;
    }

    @Override
    public String toString() {
        return "msg{id:" + msgId + ", type:" + type + ", from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
