/*
 * Carries the vol value given at construction, returned unchanged by getVol.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 机器人电量
 *
 */
public class OnRobotPowerEvent {
    private int vol;

    public OnRobotPowerEvent(int vol) {
        this.vol = vol;
    }

    public int getVol() {
        return vol;
    }
}
