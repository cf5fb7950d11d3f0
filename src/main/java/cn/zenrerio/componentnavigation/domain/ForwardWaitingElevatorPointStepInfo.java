/*
 * Carries the state of a navigation step toward an elevator waiting point. It adds blocked,
 * arrive-failed and timeout flags and the step's target point to the base step data, and it is
 * passed between components as a Parcelable. A Parcel is read back by position, so writeToParcel
 * and the Parcel constructor must handle the fields in the same order, with the base-class fields
 * first.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;

public class ForwardWaitingElevatorPointStepInfo extends NavigateStepInfo {

    private boolean isBlocked;

    private boolean isArriveFailed;

    private boolean isTimeout;

    private RobotTargetPointVo stepTargetPoint;

    public ForwardWaitingElevatorPointStepInfo() {
    }

    /**
     * This class declares its own CREATOR, so a Parcel written by this class is rebuilt as this
     * subclass, with its extra fields, rather than as a plain NavigateStepInfo.
     */
    public static final Creator<ForwardWaitingElevatorPointStepInfo> CREATOR = new Creator<ForwardWaitingElevatorPointStepInfo>() {
        @Override
        public ForwardWaitingElevatorPointStepInfo createFromParcel(Parcel in) {
            return new ForwardWaitingElevatorPointStepInfo(in);
        }

        @Override
        public ForwardWaitingElevatorPointStepInfo[] newArray(int size) {
            return new ForwardWaitingElevatorPointStepInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each flag takes one byte, 1 for true and 0 for false, and the constructor reads any
        // non-zero byte as true.
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (isArriveFailed ? 1 : 0));
        dest.writeByte((byte) (isTimeout ? 1 : 0));
        // A null target point is written as a null marker and comes back as null.
        dest.writeParcelable(stepTargetPoint, flags);
    }

    protected ForwardWaitingElevatorPointStepInfo(Parcel in) {
        super(in);
        isBlocked = in.readByte() != 0;
        isArriveFailed = in.readByte() != 0;
        isTimeout = in.readByte() != 0;
        stepTargetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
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
}
