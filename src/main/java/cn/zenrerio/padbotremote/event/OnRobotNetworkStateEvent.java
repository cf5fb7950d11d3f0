/*
 * Pairs an integer rssi reading with a wlan flag. The constructor sets both, and setters can
 * replace either afterwards.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 机器人网络信号状态
 *
 */
public class OnRobotNetworkStateEvent {
    private int rssi;
    private boolean isWlan;

    public OnRobotNetworkStateEvent(int rssi, boolean isWlan) {
        this.rssi = rssi;
        this.isWlan = isWlan;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isWlan() {
        return isWlan;
    }

    public void setWlan(boolean wlan) {
        isWlan = wlan;
    }
}
