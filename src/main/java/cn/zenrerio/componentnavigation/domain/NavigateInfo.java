/*
 * A snapshot of navigation progress passed between components. It holds the overall status, an
 * error message and code, the target point, the current step type and that step's detail object.
 * Every field goes through one Parcel in a fixed order, and the Parcel constructor reads them back
 * in that same order.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航状态
 */
public class NavigateInfo implements Parcelable {

    private NavigateStatus navigateStatus;

    private String errorMessage;

    private int errorCode;

    private RobotTargetPointVo targetPoint;

    private NavigateStepType navigateStepType;

    /**
     * Declared as the base step type, but it can hold a subclass such as LeaveElevatorStepInfo.
     * writeParcelable records the runtime class name, so the subclass and its extra fields are
     * restored on the other side.
     */
    private NavigateStepInfo navigateStepInfo;

    public NavigateInfo() {
    }

    protected NavigateInfo(Parcel in) {
        // Each read must match the write at the same position. Enums and objects are rebuilt by
        // the CREATOR of the class named in the Parcel, and a field written as null reads back as
        // null.
        navigateStatus = in.readParcelable(NavigateStatus.class.getClassLoader());
        errorMessage = in.readString();
        errorCode = in.readInt();
        targetPoint = in.readParcelable(RobotTargetPointVo.class.getClassLoader());
        navigateStepType = in.readParcelable(NavigateStepType.class.getClassLoader());
        navigateStepInfo = in.readParcelable(NavigateStepInfo.class.getClassLoader());
    }

    public static final Creator<NavigateInfo> CREATOR = new Creator<NavigateInfo>() {
        @Override
        public NavigateInfo createFromParcel(Parcel in) {
            return new NavigateInfo(in);
        }

        @Override
        public NavigateInfo[] newArray(int size) {
            return new NavigateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(navigateStatus, flags);
        dest.writeString(errorMessage);
        // errorCode is a plain int, so it stays 0 unless a setter changes it.
        dest.writeInt(errorCode);
        dest.writeParcelable(targetPoint, flags);
        dest.writeParcelable(navigateStepType, flags);
        dest.writeParcelable(navigateStepInfo, flags);
    }

    public NavigateStatus getNavigateStatus() {
        return navigateStatus;
    }

    public void setNavigateStatus(NavigateStatus navigateStatus) {
        this.navigateStatus = navigateStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public RobotTargetPointVo getTargetPoint() {
        return targetPoint;
    }

    public void setTargetPoint(RobotTargetPointVo targetPoint) {
        this.targetPoint = targetPoint;
    }

    public NavigateStepType getNavigateStepType() {
        return navigateStepType;
    }

    public void setNavigateStepType(NavigateStepType navigateStepType) {
        this.navigateStepType = navigateStepType;
    }

    public NavigateStepInfo getNavigateStepInfo() {
        return navigateStepInfo;
    }

    public void setNavigateStepInfo(NavigateStepInfo navigateStepInfo) {
        this.navigateStepInfo = navigateStepInfo;
    }
}
