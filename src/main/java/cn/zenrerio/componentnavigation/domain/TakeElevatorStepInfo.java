/*
 * Step state while riding an elevator: start, target and current floor, lift and door status
 * codes, the elevator's details and the outcomes of the call and open-door requests. The base
 * NavigateStepInfo is parceled first, then five ints, then three Parcelables. The Parcel
 * constructor reads them back in that order.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class TakeElevatorStepInfo extends NavigateStepInfo {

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
   * Every floor and status int starts at 0, and the three object fields start at null until set.
   */
  public TakeElevatorStepInfo() {}

  /**
   * The base class must consume its part of the Parcel before these reads, which is why super(in)
   * comes first. The five ints are read before the three objects because they were written that
   * way.
   */
  protected TakeElevatorStepInfo(Parcel in) {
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

    // writeParcelable puts each value's class name ahead of it so readParcelable can find the
    // right Creator, and OpenElevatorStatus then adds its ordinal. A null field is written and
    // read back as null.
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
   * Rebuilds the object through the protected Parcel constructor; newArray gives an array of
   * nulls.
   */
  public static final Creator<TakeElevatorStepInfo> CREATOR = new Creator<TakeElevatorStepInfo>() {
    @Override
    public TakeElevatorStepInfo createFromParcel(Parcel in) {
      return new TakeElevatorStepInfo(in);
    }

    @Override
    public TakeElevatorStepInfo[] newArray(int size) {
      return new TakeElevatorStepInfo[size];
    }
  };
}
