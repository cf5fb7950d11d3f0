/*
 * Holds the state of a navigation step toward an entrance waiting point. It adds blocked,
 * arrive-failed and timeout flags and the step's target point to the base step data, and it
 * travels as a Parcelable. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, after the base-class fields.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;

public class ForwardWaitingEntrancePointStepInfo extends NavigateStepInfo {

    private boolean isBlocked;

    private boolean isArriveFailed;

    private boolean isTimeout;

    private RobotTargetPointVo stepTargetPoint;

    public ForwardWaitingEntrancePointStepInfo() {
    }

    protected ForwardWaitingEntrancePointStepInfo(Parcel in) {
        super(in);
        // The bytes are read back in the order they were written: blocked, then arrive-failed,
        // then timeout. Any non-zero byte counts as true.
        isBlocked = in.readByte() != 0;
        isArriveFailed = in.readByte() != 0;
        isTimeout = in.readByte() != 0;
        // Uses RobotTargetPointVo's class loader to find the CREATOR named in the Parcel, and
        // returns null if a null point was written.
        stepTargetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (isArriveFailed ? 1 : 0));
        dest.writeByte((byte) (isTimeout ? 1 : 0));
        dest.writeParcelable(stepTargetPoint, flags);
    }

    /**
     * Declaring a CREATOR on the subclass lets the Parcel rebuild this type instead of the base
     * NavigateStepInfo.
     */
    public static final Creator<ForwardWaitingEntrancePointStepInfo> CREATOR = new Creator<ForwardWaitingEntrancePointStepInfo>() {
        @Override
        public ForwardWaitingEntrancePointStepInfo createFromParcel(Parcel in) {
            return new ForwardWaitingEntrancePointStepInfo(in);
        }

        @Override
        public ForwardWaitingEntrancePointStepInfo[] newArray(int size) {
            return new ForwardWaitingEntrancePointStepInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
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
