/*
 * Stand-in for the Easemob/Hyphenate conference SDK (not served by any registry): what a published
 * stream carries (kept so a run can read it through HyphenateHub.publishedStreams).
 */
package com.hyphenate.chat;

public class EMStreamParam {
    private EMConferenceStream.StreamType streamType = EMConferenceStream.StreamType.NORMAL;
    private boolean videoOff;
    private boolean audioOff;

    public void setStreamType(EMConferenceStream.StreamType streamType) {
        this.streamType = streamType;
    }

    public void setVideoOff(boolean videoOff) {
        this.videoOff = videoOff;
    }

    public void setAudioOff(boolean audioOff) {
        this.audioOff = audioOff;
    }

    @Override
    public String toString() {
        return streamType + (videoOff ? " video off" : " video on") + (audioOff ? ", audio off" : ", audio on");
    }
}
