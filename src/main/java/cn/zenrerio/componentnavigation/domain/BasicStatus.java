/*
 * Stateless Parcelable for the robot's basic status, so it can cross the binder as a typed object,
 * as in onReceivedRobotBasicStatus.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 机器人基本状态, passed through as is. It carries no field that this side reads.
 */
public class BasicStatus implements Parcelable {

    public BasicStatus() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; any field added must be read here in the
     * order it is written.
     */
    protected BasicStatus(Parcel in) {
    }

    public static final Creator<BasicStatus> CREATOR = new Creator<BasicStatus>() {
        @Override
        public BasicStatus createFromParcel(Parcel in) {
            return new BasicStatus(in);
        }

        @Override
        public BasicStatus[] newArray(int size) {
            return new BasicStatus[size];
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
