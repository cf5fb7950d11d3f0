/*
 * Holds the state of the step that leaves an elevator: the base step fields, blocked,
 * arrive-failed and timeout flags, the step's target point and a CallElevatorStatus. It travels as
 * a Parcelable. writeToParcel and the Parcel constructor must keep the same field order, with the
 * base fields first, because the Parcel is read by position.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;

public class LeaveElevatorStepInfo extends NavigateStepInfo {

    private boolean isBlocked;

    private boolean isArriveFailed;

    private boolean isTimeout;

    private RobotTargetPointVo stepTargetPoint;

    private CallElevatorStatus callElevatorStatus;

    public LeaveElevatorStepInfo() {
    }

    protected LeaveElevatorStepInfo(Parcel in) {
        super(in);
        isBlocked = in.readByte() != 0;
        isArriveFailed = in.readByte() != 0;
        isTimeout = in.readByte() != 0;
        stepTargetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
        // Read last, because it was written last. writeParcelable stores the concrete class name,
        // so the matching CREATOR is found, and a null status comes back as null.
        callElevatorStatus = in.readParcelable(CallElevatorStatus.class.getClassLoader());
    }

    /**
     * Having its own CREATOR lets a NavigateInfo that holds this step rebuild it as
     * LeaveElevatorStepInfo, keeping the elevator fields instead of reducing it to the base class.
     */
    public static final Creator<LeaveElevatorStepInfo> CREATOR = new Creator<LeaveElevatorStepInfo>() {
        @Override
        public LeaveElevatorStepInfo createFromParcel(Parcel in) {
            return new LeaveElevatorStepInfo(in);
        }

        @Override
        public LeaveElevatorStepInfo[] newArray(int size) {
            return new LeaveElevatorStepInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flags are one byte each, 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (isArriveFailed ? 1 : 0));
        dest.writeByte((byte) (isTimeout ? 1 : 0));
        dest.writeParcelable(stepTargetPoint, flags);
        dest.writeParcelable(callElevatorStatus, flags);
    }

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

    public CallElevatorStatus getCallElevatorStatus() {
        return callElevatorStatus;
    }

    public void setCallElevatorStatus(CallElevatorStatus callElevatorStatus) {
        this.callElevatorStatus = callElevatorStatus;
    }
}
