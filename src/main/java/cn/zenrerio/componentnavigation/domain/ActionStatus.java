package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 机器人任务状态 (the robot's current task), passed through as is. It carries no field that this side reads.
 */
public class ActionStatus implements Parcelable {

    public ActionStatus() {
    }

    protected ActionStatus(Parcel in) {
    }

    public static final Creator<ActionStatus> CREATOR = new Creator<ActionStatus>() {
        @Override
        public ActionStatus createFromParcel(Parcel in) {
            return new ActionStatus(in);
        }

        @Override
        public ActionStatus[] newArray(int size) {
            return new ActionStatus[size];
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
