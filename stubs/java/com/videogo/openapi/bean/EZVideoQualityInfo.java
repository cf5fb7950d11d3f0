/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * a video level a camera offers, by name.
 */
package com.videogo.openapi.bean;

public class EZVideoQualityInfo {
    private final String videoQualityName;
    private final int videoLevel;

    public EZVideoQualityInfo(String videoQualityName, int videoLevel) {
        this.videoQualityName = videoQualityName;
        this.videoLevel = videoLevel;
    }

    public String getVideoQualityName() {
        return videoQualityName;
    }

    public int getVideoLevel() {
        return videoLevel;
    }
}
