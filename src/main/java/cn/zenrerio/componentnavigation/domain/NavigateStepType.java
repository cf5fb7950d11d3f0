/*
 * Lists the kinds of step a navigation run can be in, and lets a step kind cross process
 * boundaries as one int. writeToParcel stores the ordinal and the Creator maps it back with
 * values()[n], so both sides must hold the same constants in the same order.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航步骤类型
 */
public enum NavigateStepType implements Parcelable {

  /**
   * --------------------------------------------
   * Primary navigation step type
   * --------------------------------------------
   */
  NONE,
  FORWRAD_WAITING_ELEVATOR_POINT,
  WAITING_ELEVATOR,
  ENTER_ELEVATOR,
  TAKE_ELEVATOR,
  LEAVE_ELEVATOR,
  SWITCH_MAP,
  RELOCATE,
  FORWRAD_WAITING_ENTRANCE_POINT,
  WAITING_ENTRANCE_OPEN,
  PASS_ENTRANCE,


  /**
   * --------------------------------------------
   * More navigation step type
   * --------------------------------------------
   */
  FORWARD_TARGET_POINT,

  AUTO_CHARGE,

  FORWRAD_SWITCH_MAP_POINT;

  public static final Creator<NavigateStepType> CREATOR =
      new Creator<NavigateStepType>() {
        @Override
        public NavigateStepType createFromParcel(Parcel in) {
          // The int is an ordinal, so 2 reads back as WAITING_ELEVATOR; any int outside 0..13
          // makes the array access throw ArrayIndexOutOfBoundsException.
          return NavigateStepType.values()[in.readInt()];
        }

        @Override
        public NavigateStepType[] newArray(int size) {
          return new NavigateStepType[size];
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
