package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 建图信息 (map building progress), passed through as is. It carries no field that this side reads.
 */
public class BuildMapInfo implements Parcelable {

    public BuildMapInfo() {
    }

    protected BuildMapInfo(Parcel in) {
    }

    public static final Creator<BuildMapInfo> CREATOR = new Creator<BuildMapInfo>() {
        @Override
        public BuildMapInfo createFromParcel(Parcel in) {
            return new BuildMapInfo(in);
        }

        @Override
        public BuildMapInfo[] newArray(int size) {
            return new BuildMapInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
