/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * a camera of a device, with the video levels it offers.
 */
package com.videogo.openapi.bean;

import java.util.List;

public class EZCameraInfo {
    private final String deviceSerial;
    private final int cameraNo;
    private final List<EZVideoQualityInfo> videoQualityInfos;
    private volatile int videoLevel;

    public EZCameraInfo(String deviceSerial, int cameraNo, List<EZVideoQualityInfo> videoQualityInfos) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.videoQualityInfos = videoQualityInfos;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public List<EZVideoQualityInfo> getVideoQualityInfos() {
        return videoQualityInfos;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }
}
