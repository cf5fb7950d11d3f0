/*
 * Lists the stages of robot localisation and parcels each constant as its ordinal int.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位状态
 */
public enum LocateStatus implements Parcelable {

    /**
     * 初始状态
     */
    NONE,
    /**
     * 正在定位中
     */
    LOCATING,
    /**
     * 正常状态
     */
    NORMAL,
    /**
     * 错误状态
     */
    FAILED;

    public static final Creator<LocateStatus> CREATOR = new Creator<LocateStatus>() {
        @Override
        public LocateStatus createFromParcel(Parcel in) {
            // Indexes values() by the stored ordinal; for example, 2 gives NORMAL. Reordering or
            // inserting constants changes what the stored numbers mean, and a number outside 0 to
            // 3 throws ArrayIndexOutOfBoundsException.
            return LocateStatus.values()[in.readInt()];
        }

        @Override
        public LocateStatus[] newArray(int size) {
            return new LocateStatus[size];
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
