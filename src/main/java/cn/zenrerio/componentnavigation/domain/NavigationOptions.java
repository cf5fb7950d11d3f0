/*
 * Holds the tunables for a navigation run as public fields: display orientation, per-step
 * timeouts, and elevator and entrance timings and accuracies. It carries them across processes as
 * a Parcelable. The Parcel constructor and writeToParcel must handle fields in exactly the same
 * order, and that order differs from declaration order: the int orientation, ten longs, four ints,
 * two floats, a byte for the boolean, then forwordSwitchMapPointTimeout last.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationOptions implements Parcelable {

  /**
   *  Navigation display's orientation
   */
  public int displayOrientation;


  /**
   * --------------------------------------------
   * Navigation step timeout configuration
   * --------------------------------------------
   */
  public long forwardElevatorTimeout;
  public long waitingElevatorTimeout;
  public long enterElevatorTimeout;
  public long takeElevatorTimeout;
  public long leaveElevatorTimeout;
  public long forwardFinalPointTimeout;
  public long autoChargeTimeout;
  public long forwordWaitingEntrancePointTimeout;
  public long waitingEntranceTimeout;
  public long passEntranceTimeout;
  public long forwordSwitchMapPointTimeout;

  /**
   * --------------------------------------------
   * Navigation arrive target point config
   * --------------------------------------------
   */
  public float outterElevatorAccuracy;
  public int maintainElevatorOpenTime;
  public int maintainEntranceOpenTime;
  public int recallElevatorCount;
  public int recallElevatorinterval;
  public float arrivedElevatorPointAccuracy;
  public boolean mandateTargetPointWaitingTimeWhenCruising;


  /**
   * All fields keep their Java defaults (0, 0f, false) until the caller sets them.
   */
  public NavigationOptions() {
  }

  /**
   * Reads back what writeToParcel wrote; each read must match the type and position of its paired
   * write, or every later field is read from the wrong bytes.
   */
  protected NavigationOptions(Parcel in) {
    displayOrientation = in.readInt();

    forwardElevatorTimeout = in.readLong();
    waitingElevatorTimeout = in.readLong();
    enterElevatorTimeout = in.readLong();
    takeElevatorTimeout = in.readLong();
    leaveElevatorTimeout = in.readLong();
    forwardFinalPointTimeout = in.readLong();
    autoChargeTimeout = in.readLong();
    forwordWaitingEntrancePointTimeout = in.readLong();
    waitingEntranceTimeout = in.readLong();
    passEntranceTimeout = in.readLong();

    // These ints are read in the order count, interval, elevator open time, entrance open time,
    // which is not the declaration order above.
    recallElevatorCount = in.readInt();
    recallElevatorinterval = in.readInt();
    maintainElevatorOpenTime = in.readInt();
    maintainEntranceOpenTime = in.readInt();
    arrivedElevatorPointAccuracy = in.readFloat();
    outterElevatorAccuracy = in.readFloat();
    // Any non-zero byte counts as true; writeToParcel only writes 1 or 0.
    mandateTargetPointWaitingTimeWhenCruising = in.readByte() != 0;

    // Read last because it is written last; a new field has to go in the same spot on both sides.
    forwordSwitchMapPointTimeout = in.readLong();
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(displayOrientation);

    dest.writeLong(forwardElevatorTimeout);
    dest.writeLong(waitingElevatorTimeout);
    dest.writeLong(enterElevatorTimeout);
    dest.writeLong(takeElevatorTimeout);
    dest.writeLong(leaveElevatorTimeout);
    dest.writeLong(forwardFinalPointTimeout);
    dest.writeLong(autoChargeTimeout);
    dest.writeLong(forwordWaitingEntrancePointTimeout);
    dest.writeLong(waitingEntranceTimeout);
    dest.writeLong(passEntranceTimeout);

    dest.writeInt(recallElevatorCount);
    dest.writeInt(recallElevatorinterval);
    dest.writeInt(maintainElevatorOpenTime);
    dest.writeInt(maintainEntranceOpenTime);
    dest.writeFloat(arrivedElevatorPointAccuracy);
    dest.writeFloat(outterElevatorAccuracy);
    dest.writeByte((byte) (mandateTargetPointWaitingTimeWhenCruising ? 1 : 0));

    dest.writeLong(forwordSwitchMapPointTimeout);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<NavigationOptions> CREATOR = new Creator<NavigationOptions>() {
    @Override
    public NavigationOptions createFromParcel(Parcel in) {
      return new NavigationOptions(in);
    }

    @Override
    public NavigationOptions[] newArray(int size) {
      return new NavigationOptions[size];
    }
  };
}
