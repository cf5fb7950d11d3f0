/*
 * Stand-in for the Easemob/Hyphenate call SDK (not served by any registry): video options, kept
 * so a run can read what the code set.
 */
package com.hyphenate.chat;

public class EMCallOptions {
    private int maxVideoFrameRate;
    private int videoWidth;
    private int videoHeight;
    private long maxVideoKbps;
    private int minVideoKbps;

    public void setMaxVideoFrameRate(int rate) {
        this.maxVideoFrameRate = rate;
    }

    public void setVideoResolution(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setMaxVideoKbps(long kbps) {
        this.maxVideoKbps = kbps;
    }

    public void setMinVideoKbps(int kbps) {
        this.minVideoKbps = kbps;
    }

    @Override
    public String toString() {
        return "fps " + maxVideoFrameRate + ", " + videoWidth + "x" + videoHeight + ", kbps " + minVideoKbps + "-" + maxVideoKbps;
    }
}
