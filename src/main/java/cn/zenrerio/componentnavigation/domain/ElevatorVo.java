/*
 * Identifies one elevator by its id and device name. Gson maps it from keys id and dn, and it is
 * passed in a Parcel as two strings in that order.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ElevatorVo implements Parcelable {
    /** id */
    @SerializedName("id")
    private String id;
    /** 电梯名称 */
    @SerializedName("dn")
    private String deviceName;

    /**
     * Reads id before deviceName, matching writeToParcel; either may come back null if null was
     * written.
     */
    protected ElevatorVo(Parcel in) {
        id = in.readString();
        deviceName = in.readString();
    }

    /**
     * There is no no-argument constructor, so Java code creating an elevator must supply both
     * values. Neither value is checked for null.
     */
    public ElevatorVo(String id, String deviceName) {
        this.id = id;
        this.deviceName = deviceName;
    }

    public static final Creator<ElevatorVo> CREATOR = new Creator<ElevatorVo>() {
        @Override
        public ElevatorVo createFromParcel(Parcel in) {
            return new ElevatorVo(in);
        }

        @Override
        public ElevatorVo[] newArray(int size) {
            return new ElevatorVo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Both values are quoted in the output, and a null field prints as null inside the quotes, for
     * example id='null'.
     */
    @Override
    public String toString() {
        return "ElevatorVo{" +
                "id='" + id + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(deviceName);
    }
}
