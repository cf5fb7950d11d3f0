/*
 * Outcome of an elevator call that crosses a binder as a Parcelable: writeToParcel sends the
 * constant's ordinal and CREATOR maps that int back through values().
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public enum CallElevatorStatus implements Parcelable {

  SUCCESS, FAILED;

  public static final Creator<CallElevatorStatus> CREATOR =
      new Creator<CallElevatorStatus>() {
        @Override
        public CallElevatorStatus createFromParcel(Parcel in) {
          // Indexes declaration order, so reordering SUCCESS and FAILED changes what both sides
          // decode; an int outside 0-1 throws.
          return CallElevatorStatus.values()[in.readInt()];
        }

        @Override
        public CallElevatorStatus[] newArray(int size) {
          return new CallElevatorStatus[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.ordinal());
  }
}
