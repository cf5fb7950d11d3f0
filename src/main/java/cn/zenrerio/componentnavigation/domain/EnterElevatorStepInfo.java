/*
 * Holds the state of a navigation step that enters an elevator: blocked, arrival-failed and
 * timeout flags, the step's target point and the door-opening status, on top of the shared
 * NavigateStepInfo data. Instances are passed as Parcelables, with the base fields first and this
 * class's fields after them in a fixed order. The Parcel constructor and writeToParcel must
 * therefore be edited together.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName EnterElevatorStepInfo
 * @Description 进入电梯类型导航步骤数据
 *
 */
public class EnterElevatorStepInfo extends NavigateStepInfo {
    /** 导航步骤阻塞标志：true-阻塞，false-畅通  */
    private boolean isBlocked;
    /** 导航步骤到达失败标志：true-失败，false-成功 */
    private boolean isArriveFailed;
    /** 导航步骤到达超时标志：true-超时，false-未超时 */
    private boolean isTimeout;
    /** 导航步骤目标点 */
    private RobotTargetPointVo stepTargetPoint;
    /** 开门状态 */
    private OpenElevatorStatus openElevatorStatus;

    public EnterElevatorStepInfo() {
    }

    /**
     * super(in) consumes the base class fields before the three flag bytes and two nested objects
     * are read, matching writeToParcel, which calls super.writeToParcel first.
     */
    protected EnterElevatorStepInfo(Parcel in) {
        super(in);
        // Each flag is one byte, where nonzero means true. The order (blocked, arrive failed,
        // timeout) must match the writes, or the flags trade meanings.
        isBlocked = in.readByte() != 0;
        isArriveFailed = in.readByte() != 0;
        isTimeout = in.readByte() != 0;
        stepTargetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
        // The door status is read as a Parcelable through its own class loader, and it comes back
        // null when null was written.
        openElevatorStatus = in.readParcelable(OpenElevatorStatus.class.getClassLoader());
    }

    /**
     * Declared in this subclass so that rebuilding from a Parcel produces an EnterElevatorStepInfo
     * with its extra fields instead of only the base type.
     */
    public static final Parcelable.Creator<EnterElevatorStepInfo> CREATOR = new Parcelable.Creator<EnterElevatorStepInfo>() {
        @Override
        public EnterElevatorStepInfo createFromParcel(Parcel in) {
            return new EnterElevatorStepInfo(in);
        }

        @Override
        public EnterElevatorStepInfo[] newArray(int size) {
            return new EnterElevatorStepInfo[size];
        }
    };

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public boolean isArriveFailed() {
        return isArriveFailed;
    }

    public void setArriveFailed(boolean arriveFailed) {
        isArriveFailed = arriveFailed;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public void setTimeout(boolean timeout) {
        isTimeout = timeout;
    }

    public RobotTargetPointVo getStepTargetPoint() {
        return stepTargetPoint;
    }

    public void setStepTargetPoint(RobotTargetPointVo stepTargetPoint) {
        this.stepTargetPoint = stepTargetPoint;
    }

    public OpenElevatorStatus getOpenElevatorStatus() {
        return openElevatorStatus;
    }

    public void setOpenElevatorStatus(OpenElevatorStatus openElevatorStatus) {
        this.openElevatorStatus = openElevatorStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (isArriveFailed ? 1 : 0));
        dest.writeByte((byte) (isTimeout ? 1 : 0));
        dest.writeParcelable(stepTargetPoint, flags);
        dest.writeParcelable(openElevatorStatus, flags);
    }
}
