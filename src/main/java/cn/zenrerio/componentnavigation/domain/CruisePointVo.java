/*
 * Names one stop on a cruise path by its point id and its position index. Gson maps it from keys
 * pi and ix, and it is parcelled as a string followed by an int.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CruisePointVo implements Parcelable {
    /** 点位id */
    @SerializedName("pi")
    private String pointId;
    /** 巡航点顺序索引 */
    @SerializedName("ix")
    private int index;

    public CruisePointVo() {
    }

    /**
     * Reads the id and then the index, the same order writeToParcel uses; a null id comes back
     * null.
     */
    protected CruisePointVo(Parcel in) {
        pointId = in.readString();
        index = in.readInt();
    }

    public static final Creator<CruisePointVo> CREATOR = new Creator<CruisePointVo>() {
        @Override
        public CruisePointVo createFromParcel(Parcel in) {
            return new CruisePointVo(in);
        }

        @Override
        public CruisePointVo[] newArray(int size) {
            return new CruisePointVo[size];
        }
    };

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    /**
     * The index is stored as given. Nothing here checks for duplicates or gaps, or sorts a list by
     * it.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pointId);
        dest.writeInt(index);
    }
}
