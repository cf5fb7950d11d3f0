/*
 * Mutable bean for one smart home device. It holds an id, a name, a name chosen by the user, a
 * type, the LifeSmart agt and me values that address the device, and up to three switch channel
 * names. Each field maps to a two-letter JSON key, so the Java names can change without changing
 * the JSON.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A smart home device (LifeSmart agt / me) with its custom name and the l1-l3 switch names.
 */
public class SmartHomeDeviceVo {

    /**
     * This field has a setter but no getter, so code here only writes it. It still goes out in
     * serialized JSON under "di".
     */
    @SerializedName("di")
    private String deviceId;

    @SerializedName("dn")
    private String deviceName;

    /**
     * Kept apart from deviceName, so setting one never changes the other.
     */
    @SerializedName("cn")
    private String customDeviceName;

    @SerializedName("dt")
    private String deviceType;

    @SerializedName("la")
    private String agt;

    @SerializedName("lm")
    private String me;

    /**
     * l1, l2 and l3 are three independent strings. Any left unset stays null, and by default Gson
     * omits null fields when serializing.
     */
    @SerializedName("l1")
    private String l1;

    @SerializedName("l2")
    private String l2;

    @SerializedName("l3")
    private String l3;

    public SmartHomeDeviceVo() {
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCustomDeviceName() {
        return customDeviceName;
    }

    public void setCustomDeviceName(String customDeviceName) {
        this.customDeviceName = customDeviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAgt() {
        return agt;
    }

    public void setAgt(String agt) {
        this.agt = agt;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getL1() {
        return l1;
    }

    public void setL1(String l1) {
        this.l1 = l1;
    }

    public String getL2() {
        return l2;
    }

    public void setL2(String l2) {
        this.l2 = l2;
    }

    public String getL3() {
        return l3;
    }

    public void setL3(String l3) {
        this.l3 = l3;
    }
}
