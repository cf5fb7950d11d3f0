/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * a device: serial, status (1 online), encryption, talk support, cameras.
 */
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

import java.util.List;

/**
 * Fixed serial and camera list, with settable status (1 by default), encryption flag (0) and talk
 * support (full duplex); the camera count is the list's size.
 */
public class EZDeviceInfo {
    private final String deviceSerial;
    private final List<EZCameraInfo> cameraInfoList;
    private int status = 1;
    private int isEncrypt;
    private EZConstants.EZTalkbackCapability supportTalk = EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex;

    public EZDeviceInfo(String deviceSerial, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return supportTalk;
    }

    public void setSupportTalk(EZConstants.EZTalkbackCapability supportTalk) {
        this.supportTalk = supportTalk;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
