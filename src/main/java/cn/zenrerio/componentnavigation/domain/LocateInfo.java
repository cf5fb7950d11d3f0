/*
 * Wraps a single LocateStatus so it can be passed between components as a Parcelable, writing and
 * reading only that one value.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class LocateInfo implements Parcelable {

    private LocateStatus locateStatus;

    public LocateInfo() {
    }

    protected LocateInfo(Parcel in) {
        // writeParcelable stored the enum together with its class name, so LocateStatus's CREATOR
        // rebuilds it from the stored ordinal. A null status round-trips as null.
        locateStatus = in.readParcelable(LocateStatus.class.getClassLoader());
    }

    public static final Creator<LocateInfo> CREATOR = new Creator<LocateInfo>() {
        @Override
        public LocateInfo createFromParcel(Parcel in) {
            return new LocateInfo(in);
        }

        @Override
        public LocateInfo[] newArray(int size) {
            return new LocateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(locateStatus, flags);
    }

    public LocateStatus getLocateStatus() {
        return locateStatus;
    }

    public void setLocateStatus(LocateStatus locateStatus) {
        this.locateStatus = locateStatus;
    }

    @Override
    public String toString() {
        return "LocateInfo{" +
                "locateStatus=" + locateStatus +
                '}';
    }
}
