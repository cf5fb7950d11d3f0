/*
 * Holds what is carried over a peer data channel: raw bluetooth data, whether the current user is
 * in control, a manual direction sent by the app and a remote video level. It has no
 * @SerializedName annotations, so if Gson handles it, the JSON keys are the Java field names
 * themselves.
 */
package cn.zenrerio.padbotlib.domain;

public class PeerDataChannelInfo {

    //蓝牙数据
    private String bluetoothData;

    //当前用户是否在控制
    private boolean isControl;

    //APP手动控制设备方向
    private String deviceDirection;

    //远端视频源等级
    private int remoteVideoLevel;


    public PeerDataChannelInfo() {
    }

    /**
     * Sets all four fields at once; the no-arg constructor instead leaves both strings null,
     * isControl false and remoteVideoLevel 0.
     */
    public PeerDataChannelInfo(String bluetoothData, boolean isControl, String deviceDirection, int remoteVideoLevel) {
        this.bluetoothData = bluetoothData;
        this.isControl = isControl;
        this.deviceDirection = deviceDirection;
        this.remoteVideoLevel = remoteVideoLevel;
    }

    public String getBluetoothData() {
        return bluetoothData;
    }

    public void setBluetoothData(String bluetoothData) {
        this.bluetoothData = bluetoothData;
    }

    /**
     * The boolean accessors use the names getIsControl and setIsControl, matching the field name
     * isControl rather than the isX form.
     */
    public boolean getIsControl() {
        return isControl;
    }

    public void setIsControl(boolean isControl) {
        this.isControl = isControl;
    }

    public String getDeviceDirection() {
        return deviceDirection;
    }

    public void setDeviceDirection(String deviceDirection) {
        this.deviceDirection = deviceDirection;
    }

    public int getRemoteVideoLevel() {
        return remoteVideoLevel;
    }

    public void setRemoteVideoLevel(int remoteVideoLevel) {
        this.remoteVideoLevel = remoteVideoLevel;
    }
}
