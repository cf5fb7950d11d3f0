/*
 * Pairs an access-control device id with an integer status code, and parcels them as a string
 * followed by an int.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName EntranceStatusInfo
 * @Description 门禁设备状态信息
 *
 */
public class EntranceStatusInfo implements Parcelable {
    /** 门禁设备id */
    private String entranceId;
    /** 门禁设备状态 */
    private int entranceStatus;

    public EntranceStatusInfo() {
    }

    /**
     * The status is kept as a raw int with no check against allowed values, so any int, including
     * a negative one, is stored and parcelled unchanged.
     */
    public EntranceStatusInfo(String entranceId, int entranceStatus) {
        this.entranceId = entranceId;
        this.entranceStatus = entranceStatus;
    }

    /**
     * Reads in the order writeToParcel writes, id first and status second; a null id comes back
     * null.
     */
    protected EntranceStatusInfo(Parcel in) {
        entranceId = in.readString();
        entranceStatus = in.readInt();
    }

    /**
     * Lets the platform rebuild single instances and typed arrays of this class from a Parcel.
     */
    public static final Creator<EntranceStatusInfo> CREATOR = new Creator<EntranceStatusInfo>() {
        @Override
        public EntranceStatusInfo createFromParcel(Parcel in) {
            return new EntranceStatusInfo(in);
        }

        @Override
        public EntranceStatusInfo[] newArray(int size) {
            return new EntranceStatusInfo[size];
        }
    };

    public String getEntranceId() {
        return entranceId;
    }

    public void setEntranceId(String entranceId) {
        this.entranceId = entranceId;
    }

    public int getEntranceStatus() {
        return entranceStatus;
    }

    public void setEntranceStatus(int entranceStatus) {
        this.entranceStatus = entranceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entranceId);
        dest.writeInt(entranceStatus);
    }
}
