/*
 * Carries a cleaning status snapshot: whether cleaning is running, whether the robot is heading to
 * charge, the chosen clean mode and the battery level. The constructor sets the first three only.
 */
package cn.zenrerio.padbotremote.robot.navigate.domain;

public class CleanStatusMsgVo {
    private boolean isCleaning;
    private boolean isGoingCharge;
    /**
     * Plain int; the meaning of each mode value is not defined in this class.
     */
    private int selectedCleanMode;
    /**
     * Not set by the constructor, so it stays 0 until setBattery is called; that 0 can't be told
     * apart from a reported value of 0.
     */
    private int battery;

    public CleanStatusMsgVo(boolean isCleaning, boolean isGoingCharge, int selectedCleanMode) {
        this.isCleaning = isCleaning;
        this.isGoingCharge = isGoingCharge;
        this.selectedCleanMode = selectedCleanMode;
    }

    public boolean isCleaning() {
        return isCleaning;
    }

    public void setCleaning(boolean cleaning) {
        isCleaning = cleaning;
    }

    public boolean isGoingCharge() {
        return isGoingCharge;
    }

    public void setGoingCharge(boolean goingCharge) {
        isGoingCharge = goingCharge;
    }

    public int getSelectedCleanMode() {
        return selectedCleanMode;
    }

    public void setSelectedCleanMode(int selectedCleanMode) {
        this.selectedCleanMode = selectedCleanMode;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
