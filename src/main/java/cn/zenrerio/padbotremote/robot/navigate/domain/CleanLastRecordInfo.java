/*
 * Holds the area and time of the most recent clean, both set in the constructor and changeable
 * later. The time is kept as text and no format is checked here.
 */
package cn.zenrerio.padbotremote.robot.navigate.domain;

public class CleanLastRecordInfo {

    /**
     * Whole number; no unit or range is enforced.
     */
    private int lastCleanArea;
    private String lastCleanUseTime;

    public CleanLastRecordInfo(int lastCleanArea, String lastCleanUseTime) {
        this.lastCleanArea = lastCleanArea;
        this.lastCleanUseTime = lastCleanUseTime;
    }

    public int getLastCleanArea() {
        return lastCleanArea;
    }

    public void setLastCleanArea(int lastCleanArea) {
        this.lastCleanArea = lastCleanArea;
    }

    public String getLastCleanUseTime() {
        return lastCleanUseTime;
    }

    public void setLastCleanUseTime(String lastCleanUseTime) {
        this.lastCleanUseTime = lastCleanUseTime;
    }
}
