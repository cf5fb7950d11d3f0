/*
 * Stand-in plumbing (not part of the EZVIZ open SDK): the in-memory cloud of the com.videogo
 * stand-in. A run registers the devices the SDK knows (and their recordings) and reads what the
 * app sent (app key, server URL, access token, PTZ commands).
 */
package com.videogo.openapi;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZVideoQualityInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EzvizHub {
    static final Map<String, EZDeviceInfo> devices = new ConcurrentHashMap<>();
    static final List<String> ptzCommands = new CopyOnWriteArrayList<>();
    static final Map<String, List<EZDeviceRecordFile>> records = new ConcurrentHashMap<>();
    static volatile String appKey;
    static volatile String serverUrl;
    static volatile String accessToken;

    private EzvizHub() {
    }

    /**
     * Registers a device with one camera (number 1) offering the four video levels; status 1 when
     * online, 2 when not. It supports full-duplex talk and is not encrypted; change that on the
     * answer.
     */
    public static EZDeviceInfo registerDevice(String deviceSerial, boolean online) {
        List<EZVideoQualityInfo> qualities = new ArrayList<>();
        qualities.add(new EZVideoQualityInfo("流畅", EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()));
        qualities.add(new EZVideoQualityInfo("均衡", EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()));
        qualities.add(new EZVideoQualityInfo("高清", EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()));
        qualities.add(new EZVideoQualityInfo("超清", EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()));
        EZDeviceInfo device = new EZDeviceInfo(deviceSerial,
                Collections.singletonList(new EZCameraInfo(deviceSerial, 1, qualities)));
        device.setStatus(online ? 1 : 2);
        devices.put(deviceSerial, device);
        return device;
    }

    /** Adds a record on the device's own storage. */
    public static void addDeviceRecord(String deviceSerial, Calendar startTime, Calendar stopTime) {
        records.computeIfAbsent(deviceSerial, k -> new CopyOnWriteArrayList<>()).add(new EZDeviceRecordFile(startTime, stopTime));
    }

    static List<EZDeviceRecordFile> recordsOf(String deviceSerial) {
        List<EZDeviceRecordFile> list = records.get(deviceSerial);
        return list == null ? Collections.<EZDeviceRecordFile>emptyList() : list;
    }

    public static void clear() {
        devices.clear();
        ptzCommands.clear();
        records.clear();
    }

    public static String appKey() {
        return appKey;
    }

    public static String serverUrl() {
        return serverUrl;
    }

    public static String accessToken() {
        return accessToken;
    }

    /** "serial/cameraNo COMMAND ACTION speed", oldest first. */
    public static List<String> ptzCommands() {
        return new ArrayList<>(ptzCommands);
    }
}
