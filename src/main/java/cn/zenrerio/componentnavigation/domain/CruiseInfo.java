/*
 * Holds a snapshot of a cruise run (its status, the path id, the total and current run counts, and
 * the previous, current and next target points) and moves it between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must always be changed together. CREATOR is the hook the platform calls to
 * rebuild instances, and it hands the Parcel straight to the protected constructor.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class CruiseInfo implements Parcelable {
    /** 巡航状态 */
    private CruiseStatus cruiseStatus;
    /** 巡航路径id */
    private String cruisePathId;
    /** 总共巡检次数 */
    private int totalCruiseCount;
    /** 当前巡航次数 */
    private int currentCruiseCount;
    /** 上一目标点 */
    private RobotTargetPointVo previousTargetPoint;
    /** 当前目标点 */
    private RobotTargetPointVo currentTargetPoint;
    /** 下一目标点 */
    private RobotTargetPointVo nextTargetPoint;

    public CruiseInfo() {
    }

    /**
     * Stores every argument as given, with no range or null checks. A null status or target point
     * is allowed and comes back as null after parcelling, because writeParcelable writes a null
     * marker for it.
     */
    public CruiseInfo(CruiseStatus cruiseStatus, String cruisePathId, int totalCruiseCount,
                      int currentCruiseCount, RobotTargetPointVo previousTargetPoint,
                      RobotTargetPointVo currentTargetPoint, RobotTargetPointVo nextTargetPoint) {
        this.cruiseStatus = cruiseStatus;
        this.cruisePathId = cruisePathId;
        this.totalCruiseCount = totalCruiseCount;
        this.currentCruiseCount = currentCruiseCount;
        this.previousTargetPoint = previousTargetPoint;
        this.currentTargetPoint = currentTargetPoint;
        this.nextTargetPoint = nextTargetPoint;
    }

    /**
     * Reads the status, path id, total count and current count, then the previous, current and
     * next target points, mirroring writeToParcel step by step. Swapping two reads of the same
     * type, such as the two int counts, would silently exchange their values instead of failing.
     */
    protected CruiseInfo(Parcel in) {
        // Each nested Parcelable is rebuilt with its own class's loader so that its CREATOR can be
        // found during unparcelling.
        cruiseStatus = in.readParcelable(CruiseStatus.class.getClassLoader());
        cruisePathId = in.readString();
        totalCruiseCount = in.readInt();
        currentCruiseCount = in.readInt();
        previousTargetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
        currentTargetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
        nextTargetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
    }

    /**
     * Used by Parcel to recreate single CruiseInfo objects and typed arrays of them.
     */
    public static final Creator<CruiseInfo> CREATOR = new Creator<CruiseInfo>() {
        @Override
        public CruiseInfo createFromParcel(Parcel in) {
            return new CruiseInfo(in);
        }

        @Override
        public CruiseInfo[] newArray(int size) {
            return new CruiseInfo[size];
        }
    };

    public CruiseStatus getCruiseStatus() {
        return cruiseStatus;
    }

    public void setCruiseStatus(CruiseStatus cruiseStatus) {
        this.cruiseStatus = cruiseStatus;
    }

    public String getCruisePathId() {
        return cruisePathId;
    }

    public void setCruisePathId(String cruisePathId) {
        this.cruisePathId = cruisePathId;
    }

    public int getTotalCruiseCount() {
        return totalCruiseCount;
    }

    public void setTotalCruiseCount(int totalCruiseCount) {
        this.totalCruiseCount = totalCruiseCount;
    }

    public int getCurrentCruiseCount() {
        return currentCruiseCount;
    }

    public void setCurrentCruiseCount(int currentCruiseCount) {
        this.currentCruiseCount = currentCruiseCount;
    }

    public RobotTargetPointVo getPreviousTargetPoint() {
        return previousTargetPoint;
    }

    public void setPreviousTargetPoint(RobotTargetPointVo previousTargetPoint) {
        this.previousTargetPoint = previousTargetPoint;
    }

    public RobotTargetPointVo getCurrentTargetPoint() {
        return currentTargetPoint;
    }

    public void setCurrentTargetPoint(RobotTargetPointVo currentTargetPoint) {
        this.currentTargetPoint = currentTargetPoint;
    }

    public RobotTargetPointVo getNextTargetPoint() {
        return nextTargetPoint;
    }

    public void setNextTargetPoint(RobotTargetPointVo nextTargetPoint) {
        this.nextTargetPoint = nextTargetPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven fields in the fixed order the Parcel constructor expects. Nested objects go
     * through writeParcelable, which records their class name ahead of their data so
     * readParcelable can pick the right creator.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cruiseStatus, flags);
        dest.writeString(cruisePathId);
        dest.writeInt(totalCruiseCount);
        dest.writeInt(currentCruiseCount);
        dest.writeParcelable(previousTargetPoint, flags);
        dest.writeParcelable(currentTargetPoint, flags);
        dest.writeParcelable(nextTargetPoint, flags);
    }
}
