/*
 * Step state for relocating, adding one LocateStatus to the base step info. The base fields are
 * parceled first and the status last, so the Parcel constructor and writeToParcel must stay mirror
 * images of each other.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class RelocateStepInfo extends NavigateStepInfo {

  private LocateStatus locateStatus;

  public RelocateStepInfo() {}

  protected RelocateStepInfo(Parcel in) {
    super(in);
    locateStatus = in.readParcelable(LocateStatus.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    // Written with writeParcelable, so a class name precedes the content, and a null status
    // survives the round trip as null.
    dest.writeParcelable(this.locateStatus, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public LocateStatus getLocateStatus() {
    return locateStatus;
  }

  public void setLocateStatus(LocateStatus locateStatus) {
    this.locateStatus = locateStatus;
  }

  public static final Creator<RelocateStepInfo> CREATOR = new Creator<RelocateStepInfo>() {
    @Override
    public RelocateStepInfo createFromParcel(Parcel in) {
      return new RelocateStepInfo(in);
    }

    @Override
    public RelocateStepInfo[] newArray(int size) {
      return new RelocateStepInfo[size];
    }
  };
}
