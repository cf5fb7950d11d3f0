package cn.zenrerio.padbotremote.onvif.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The verify codes the user typed for encrypted cameras, by camera serial, for this run.
 */
public class DataManager {

    private static final DataManager instance = new DataManager();

    private final Map<String, String> deviceSerialVerifyCodes = new HashMap<>();

    public static DataManager getInstance() {
        return instance;
    }

    public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        deviceSerialVerifyCodes.put(deviceSerial, verifyCode);
    }

    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        return deviceSerialVerifyCodes.get(deviceSerial);
    }
}
