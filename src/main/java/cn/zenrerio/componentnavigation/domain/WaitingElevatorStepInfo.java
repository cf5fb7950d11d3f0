/*
 * Step state while waiting for an elevator, with the same floors, status codes, elevator details
 * and request outcomes as the riding step. Parceling writes the NavigateStepInfo fields first,
 * then startFloor, targetFloor, currentFloor, liftStatus and doorStatus as ints, then elevatorVo,
 * callElevatorStatus and openElevatorStatus as Parcelables. The Parcel constructor reads them in
 * the same order.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class WaitingElevatorStepInfo extends NavigateStepInfo {

  /**
   * 乗坐梯的起始楼层
   */
  private int startFloor;

  /**
   * 目标楼层
   */
  private int targetFloor;

  /**
   * 当前所在楼层
   */
  private int currentFloor;

  /**
   * 梯当前状态
   */
  private int liftStatus;

  /**
   * 门的状态
   */
  private int doorStatus;


  /**
   * 电梯的信息
   */
  private ElevatorVo elevatorVo;

  /**
   * 呼叫梯的状态
   */
  private CallElevatorStatus callElevatorStatus;

  /**
   * 请求开门状态
   */
  private OpenElevatorStatus openElevatorStatus;

  /**
   * Ints start at 0 and the three object fields at null, so a reader must allow for null statuses
   * until they are set.
   */
  public WaitingElevatorStepInfo() {}

  /**
   * super(in) comes first because the base class wrote its fields ahead of these; swapping any two
   * reads would hand later fields the wrong values.
   */
  protected WaitingElevatorStepInfo(Parcel in) {
    super(in);

    startFloor = in.readInt();
    targetFloor = in.readInt();
    currentFloor = in.readInt();
    liftStatus = in.readInt();
    doorStatus = in.readInt();

    elevatorVo = in.readParcelable(ElevatorVo.class.getClassLoader());
    callElevatorStatus = in.readParcelable(CallElevatorStatus.class.getClassLoader());
    openElevatorStatus = in.readParcelable(OpenElevatorStatus.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(startFloor);
    dest.writeInt(targetFloor);
    dest.writeInt(currentFloor);
    dest.writeInt(liftStatus);
    dest.writeInt(doorStatus);

    // Each Parcelable is written with its class name ahead of it, and readParcelable uses that
    // name to choose the Creator, so a null field comes back as null. For openElevatorStatus the
    // content is just the ordinal, for example FAILED as 1.
    dest.writeParcelable(elevatorVo, flags);
    dest.writeParcelable(callElevatorStatus, flags);
    dest.writeParcelable(openElevatorStatus, flags);
  }

  public int getStartFloor() {
    return startFloor;
  }

  public void setStartFloor(int startFloor) {
    this.startFloor = startFloor;
  }

  public int getTargetFloor() {
    return targetFloor;
  }

  public void setTargetFloor(int targetFloor) {
    this.targetFloor = targetFloor;
  }

  public int getCurrentFloor() {
    return currentFloor;
  }

  public void setCurrentFloor(int currentFloor) {
    this.currentFloor = currentFloor;
  }

  public int getLiftStatus() {
    return liftStatus;
  }

  public void setLiftStatus(int liftStatus) {
    this.liftStatus = liftStatus;
  }

  public int getDoorStatus() {
    return doorStatus;
  }

  public void setDoorStatus(int doorStatus) {
    this.doorStatus = doorStatus;
  }


  public ElevatorVo getElevatorVo() {
    return elevatorVo;
  }

  public void setElevatorVo(ElevatorVo elevatorVo) {
    this.elevatorVo = elevatorVo;
  }

  public CallElevatorStatus getCallElevatorStatus() {
    return callElevatorStatus;
  }

  public void setCallElevatorStatus(CallElevatorStatus callElevatorStatus) {
    this.callElevatorStatus = callElevatorStatus;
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


  /**
   * Rebuilds instances through the protected Parcel constructor; newArray only allocates an array
   * of nulls.
   */
  public static final Creator<WaitingElevatorStepInfo> CREATOR =
      new Creator<WaitingElevatorStepInfo>() {
        @Override
        public WaitingElevatorStepInfo createFromParcel(Parcel in) {
          return new WaitingElevatorStepInfo(in);
        }

        @Override
        public WaitingElevatorStepInfo[] newArray(int size) {
          return new WaitingElevatorStepInfo[size];
        }
      };
}
