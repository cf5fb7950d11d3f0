package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the navigation component's results. The code is sent under JSON key "m", the same key as
 * padbotlib's BaseResult, since the same server JSON is read into both; 10000 means success.
 * Subclasses parcel these fields first (super(in), super.writeToParcel).
 */
public class BaseResult implements Parcelable {

    @SerializedName("m")
    protected int messageCode;

    public BaseResult() {
    }

    public BaseResult(int messageCode) {
        this.messageCode = messageCode;
    }

    protected BaseResult(Parcel in) {
        messageCode = in.readInt();
    }

    public int getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageCode);
    }
}
