package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immediate answer of the navigation service to an action call: whether it took the action.
 * Progress arrives later through the listeners.
 */
public class ActionReturn implements Parcelable {

    private boolean success;

    public ActionReturn(boolean success) {
        this.success = success;
    }

    protected ActionReturn(Parcel in) {
        success = in.readByte() != 0;
    }

    public static final Creator<ActionReturn> CREATOR = new Creator<ActionReturn>() {
        @Override
        public ActionReturn createFromParcel(Parcel in) {
            return new ActionReturn(in);
        }

        @Override
        public ActionReturn[] newArray(int size) {
            return new ActionReturn[size];
        }
    };

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
    }
}
