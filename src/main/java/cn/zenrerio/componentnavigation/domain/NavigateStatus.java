/*
 * Lists the phases of a navigation request and parcels each constant as its ordinal int.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航状态
 */
public enum NavigateStatus implements Parcelable {

    /**
     * 空闲状态
     */
    IDLE,
    /**
     * 收到新的请求目标点
     */
    NEW_TARGET,
    /**
     * 当前正在导航中
     */
    NAVIGATING,
    /**
     * 当前导航暂停中
     */
    PAUSING,
    /**
     * 当前导航正在停止中
     */
    STOPPING,
    /**
     * 当前导航结束
     */
    FINISHED,
    /**
     * 导航失败了
     */
    FAILED;

    public static final Parcelable.Creator<NavigateStatus> CREATOR = new Parcelable.Creator<NavigateStatus>() {
        @Override
        public NavigateStatus createFromParcel(Parcel in) {
            // Looks up values() by the stored ordinal; for example, 3 gives PAUSING. This makes
            // the constant order part of the Parcel format, and a number outside 0 to 6 throws
            // ArrayIndexOutOfBoundsException.
            return NavigateStatus.values()[in.readInt()];
        }

        @Override
        public NavigateStatus[] newArray(int size) {
            return new NavigateStatus[size];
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
