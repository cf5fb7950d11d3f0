/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * the SDK entry. Devices are those a run registered with EzvizHub; an unknown
 * serial fails with 120002 and an offline device with 400901 (the code the screens treat as
 * "camera not online"). Device recordings are those the run added. PTZ commands and the access
 * token are kept in EzvizHub.
 */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    private static final EZOpenSDK instance = new EZOpenSDK();

    EZOpenSDK() {
    }

    public static void showSDKLog(boolean show) {
    }

    public static void enableP2P(boolean enable) {
    }

    public static boolean initLib(Application application, String appKey) {
        EzvizHub.appKey = appKey;
        EzvizAPI.getInstance().usingGlobalSDK = false;
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setServerUrl(String apiUrl, String authUrl) {
        EzvizHub.serverUrl = apiUrl;
    }

    public void setAccessToken(String accessToken) {
        EzvizHub.accessToken = accessToken;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        EZDeviceInfo device = deviceSerial == null ? null : EzvizHub.devices.get(deviceSerial);
        if (device == null) {
            throw new BaseException("Device not found: " + deviceSerial, 120002);
        }
        if (device.getStatus() != 1) {
            throw new BaseException("Device offline: " + deviceSerial, 400901);
        }
        return device;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        for (EZCameraInfo camera : getDeviceInfo(deviceSerial).getCameraInfoList()) {
            if (camera.getCameraNo() == cameraNo) {
                camera.setVideoLevel(videoLevel);
            }
        }
        return true;
    }

    /** The device's records (registered with EzvizHub) that overlap startTime to endTime, in the order registered. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        getDeviceInfo(deviceSerial);
        List<EZDeviceRecordFile> found = new ArrayList<>();
        for (EZDeviceRecordFile record : EzvizHub.recordsOf(deviceSerial)) {
            if (record.getStopTime().after(startTime) && record.getStartTime().before(endTime)) {
                found.add(record);
            }
        }
        return found;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public boolean releasePlayer(EZPlayer player) {
        player.release();
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) throws BaseException {
        getDeviceInfo(deviceSerial);
        EzvizHub.ptzCommands.add(deviceSerial + "/" + cameraNo + " " + command + " " + action + " " + speed);
        return true;
    }
}
