/*
 * Step state for going through an entrance: whether it is blocked, was reached wrongly or timed
 * out, plus the point being driven to. Parceling first delegates to NavigateStepInfo, so the base
 * fields come first in the stream. The three flags and the point follow, in the same order on
 * write and on read.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class PassEntranceStepInfo extends NavigateStepInfo {
  /**
   * 当前门是否堵塞了，不能过去
   */
  private boolean isBlocked;

  /**
   * 是否到达失败的情况,如从路径外进入到这个门口
   */
  private boolean isArriveFailed;

  /**
   * 是否超时了
   */
  private boolean isTimeout;

  /**
   * 当前正在导航的点位
   */
  private RobotTargetPointVo stepTargetPoint;

  public PassEntranceStepInfo() {}

  /**
   * super(in) has to run first because the base class wrote its fields before these; each flag is
   * then read as a byte, where any non-zero value is true.
   */
  protected PassEntranceStepInfo(Parcel in) {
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

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeByte((byte) (isBlocked ? 1 : 0));
    dest.writeByte((byte) (isArriveFailed ? 1 : 0));
    dest.writeByte((byte) (isTimeout ? 1 : 0));
    // writeParcelable writes the class name before the content, and readParcelable uses it to pick
    // the Creator; a null point is written and read back as null.
    dest.writeParcelable(stepTargetPoint, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PassEntranceStepInfo> CREATOR = new Creator<PassEntranceStepInfo>() {
    @Override
    public PassEntranceStepInfo createFromParcel(Parcel in) {
      return new PassEntranceStepInfo(in);
    }

    @Override
    public PassEntranceStepInfo[] newArray(int size) {
      return new PassEntranceStepInfo[size];
    }
  };
}
