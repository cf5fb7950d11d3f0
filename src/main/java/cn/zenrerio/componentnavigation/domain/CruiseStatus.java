/*
 * Lists the states a cruise can be in, and lets a state travel in a Parcel as its ordinal int.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public enum CruiseStatus implements Parcelable {
    /** 空闲 */
    IDLE,
    /** 已开始 */
    START,
    /** 导航中 */
    NAVIGATING,
    /** 等待中 */
    WAITING,
    /** 暂停中 */
    PAUSING,
    /** 正在停止 */
    STOPPING,
    /** 已经结束 */
    FINISHED,
    /** 失败 */
    FAILED;

    public static final Creator<CruiseStatus> CREATOR = new Creator<CruiseStatus>() {
        @Override
        public CruiseStatus createFromParcel(Parcel in) {
            // Looks up the constant by the ordinal that writeToParcel wrote, so inserting or
            // reordering constants changes which state an already written value means. With the
            // current order, 2 reads as NAVIGATING, and a value outside 0 to 7 throws
            // ArrayIndexOutOfBoundsException.
            return CruiseStatus.values()[in.readInt()];
        }

        @Override
        public CruiseStatus[] newArray(int size) {
            return new CruiseStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
