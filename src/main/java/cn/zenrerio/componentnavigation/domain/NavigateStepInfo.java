/*
 * Holds the state shared by navigation steps: a started flag, a finished flag and a free-text
 * message. The step subclasses call this class's Parcel constructor and writeToParcel before
 * handling their own fields, so these three values come ahead of any subclass data in the Parcel.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigateStepInfo implements Parcelable {

    /**
     * 步骤是否开始
     */
    private boolean isStarting;

    /**
     * 当前步骤是否结束
     */
    private boolean isFinished;

    /**
     * 其他信息
     */
    private String extraMessage;

    public NavigateStepInfo() {
    }

    protected NavigateStepInfo(Parcel in) {
        isStarting = in.readByte() != 0;
        isFinished = in.readByte() != 0;
        extraMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags take one byte each, 1 or 0. Moving or adding a field here shifts the data of
        // every subclass, so this method and the Parcel constructor must be changed together.
        dest.writeByte((byte) (isStarting ? 1 : 0));
        dest.writeByte((byte) (isFinished ? 1 : 0));
        dest.writeString(extraMessage);
    }

    /**
     * Rebuilds only the base type. Subclasses declare their own CREATOR so that they are restored
     * with their extra fields.
     */
    public static final Creator<NavigateStepInfo> CREATOR = new Creator<NavigateStepInfo>() {
        @Override
        public NavigateStepInfo createFromParcel(Parcel in) {
            return new NavigateStepInfo(in);
        }

        @Override
        public NavigateStepInfo[] newArray(int size) {
            return new NavigateStepInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isStarting() {
        return isStarting;
    }

    public void setStarting(boolean starting) {
        isStarting = starting;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }
}
