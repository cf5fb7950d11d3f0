/*
 * Stand-in for the Easemob/Hyphenate conference SDK (not served by any registry): a stream in a room
 * (streams are added by a run through HyphenateHub.addStream).
 */
package com.hyphenate.chat;

public class EMConferenceStream {

    public enum StreamType {
        NORMAL, DESKTOP
    }

    private final String streamId;
    private final String username;
    private final StreamType streamType;

    EMConferenceStream(String streamId, String username, StreamType streamType) {
        this.streamId = streamId;
        this.username = username;
        this.streamType = streamType;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamName() {
        return streamType.name();
    }

    public String getMemberName() {
        return username;
    }

    public String getUsername() {
        return username;
    }

    public StreamType getStreamType() {
        return streamType;
    }
}
