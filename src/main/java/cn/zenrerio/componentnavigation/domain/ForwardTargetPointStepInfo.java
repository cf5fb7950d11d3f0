/*
 * Holds the state of a navigation step that heads to a target point: blocked, arrival-failed and
 * timeout flags plus the step's target point, added on top of the NavigateStepInfo base data. It
 * is passed as a Parcelable whose layout is the base fields, then three flag bytes, then the
 * target point. Reads and writes must stay in that order.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName ForwardTargetPointStepInfo
 * @Description 前往目标点类型导航步骤数据
 *
 */
public class ForwardTargetPointStepInfo extends NavigateStepInfo {
    /** 导航步骤阻塞标志：true-阻塞，false-畅通  */
    private boolean isBlocked;
    /** 导航步骤到达失败标志：true-失败，false-成功 */
    private boolean isArriveFailed;
    /** 导航步骤到达超时标志：true-超时，false-未超时 */
    private boolean isTimeout;
    /** 导航步骤目标点 */
    private RobotTargetPointVo stepTargetPoint;

    public ForwardTargetPointStepInfo() {
    }

    /**
     * super(in) runs first because writeToParcel writes the base class fields before this class's
     * own data.
     */
    protected ForwardTargetPointStepInfo(Parcel in) {
        super(in);
        // Each flag byte turns into true when nonzero. For example, 0, 1, 0 read in this order
        // means the step is not blocked, failed to arrive, and did not time out.
        isBlocked = in.readByte() != 0;
        isArriveFailed = in.readByte() != 0;
        isTimeout = in.readByte() != 0;
        stepTargetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
    }

    /**
     * Rebuilds this subclass from a Parcel so the flags and target point are restored along with
     * the base data.
     */
    public static final Parcelable.Creator<ForwardTargetPointStepInfo> CREATOR = new Parcelable.Creator<ForwardTargetPointStepInfo>() {
        @Override
        public ForwardTargetPointStepInfo createFromParcel(Parcel in) {
            return new ForwardTargetPointStepInfo(in);
        }

        @Override
        public ForwardTargetPointStepInfo[] newArray(int size) {
            return new ForwardTargetPointStepInfo[size];
        }
    };

    /**
     * The write order (base data, blocked, arrive failed, timeout, target point) is the exact
     * order the Parcel constructor reads. A null target point is written as a null marker and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeByte((byte) (isArriveFailed ? 1 : 0));
        dest.writeByte((byte) (isTimeout ? 1 : 0));
        dest.writeParcelable(stepTargetPoint, flags);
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

    @Override
    public int describeContents() {
        return 0;
    }
}
