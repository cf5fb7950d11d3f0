/*
 * Holds the state of a navigation step that heads to a map switch point: blocked, arrival-failed
 * and timeout flags plus the step's target point, layered on the NavigateStepInfo base data. Its
 * parcel layout is the base fields, then three flag bytes, then the target point. The Parcel
 * constructor and writeToParcel must keep that layout in step.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName ForwardSwitchMapPointStepInfo
 * @Description 前往交换点类型导航步骤数据
 *
 */
public class ForwardSwitchMapPointStepInfo extends NavigateStepInfo {
    /** 导航步骤阻塞标志：true-阻塞，false-畅通  */
    private boolean isBlocked;
    /** 导航步骤到达失败标志：true-失败，false-成功 */
    private boolean isArriveFailed;
    /** 导航步骤到达超时标志：true-超时，false-未超时 */
    private boolean isTimeout;
    /** 导航步骤目标点 */
    private RobotTargetPointVo stepTargetPoint;

    public ForwardSwitchMapPointStepInfo() {
    }

    /**
     * Reading starts with super(in) so that the base class fields are consumed before this class's
     * bytes, matching the order in writeToParcel.
     */
    protected ForwardSwitchMapPointStepInfo(Parcel in) {
        super(in);
        // Flags are read as bytes in the order blocked, arrive failed, timeout. For example, bytes
        // 1, 0, 0 give a blocked step that neither failed nor timed out.
        isBlocked = in.readByte() != 0;
        isArriveFailed = in.readByte() != 0;
        isTimeout = in.readByte() != 0;
        stepTargetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
    }

    /**
     * Declared here so that unparcelling returns this subclass with its flags and target point,
     * not only the base data.
     */
    public static final Parcelable.Creator<ForwardSwitchMapPointStepInfo> CREATOR = new Parcelable.Creator<ForwardSwitchMapPointStepInfo>() {
        @Override
        public ForwardSwitchMapPointStepInfo createFromParcel(Parcel in) {
            return new ForwardSwitchMapPointStepInfo(in);
        }

        @Override
        public ForwardSwitchMapPointStepInfo[] newArray(int size) {
            return new ForwardSwitchMapPointStepInfo[size];
        }
    };

    /**
     * Writes the base data first, then each flag as 1 or 0, then the target point, which becomes a
     * null marker when no point is set.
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
