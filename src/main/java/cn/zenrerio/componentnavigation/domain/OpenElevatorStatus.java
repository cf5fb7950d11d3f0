/*
 * Two-valued outcome of an open-door request, parceled as its ordinal, so SUCCESS travels as 0 and
 * FAILED as 1. Reordering the constants changes what a stored int means, and any other int makes
 * values()[n] throw.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public enum OpenElevatorStatus implements Parcelable {

  SUCCESS, FAILED;

  public static final Creator<OpenElevatorStatus> CREATOR =
      new Creator<OpenElevatorStatus>() {
        @Override
        public OpenElevatorStatus createFromParcel(Parcel in) {
          return OpenElevatorStatus.values()[in.readInt()];
        }

        @Override
        public OpenElevatorStatus[] newArray(int size) {
          return new OpenElevatorStatus[size];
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
