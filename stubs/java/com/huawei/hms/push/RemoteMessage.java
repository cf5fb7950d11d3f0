/*
 * Stand-in for Huawei Mobile Services push (not served by any registry; needs HMS on the device):
 * a pushed message (data, and the fields the app logs).
 */
package com.huawei.hms.push;

import java.util.UUID;

public class RemoteMessage {
    private final String data;
    private final String messageId = UUID.randomUUID().toString();
    private final long sentTime = System.currentTimeMillis();

    RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getCollapseKey() {
        return null;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return HmsHub.token();
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return null;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getTtl() {
        return 86400;
    }

    public int getSendMode() {
        return 0;
    }

    public int getReceiptMode() {
        return 0;
    }

    public int getOriginalUrgency() {
        return 0;
    }

    public int getUrgency() {
        return 0;
    }

    public String getToken() {
        return HmsHub.token();
    }
}
