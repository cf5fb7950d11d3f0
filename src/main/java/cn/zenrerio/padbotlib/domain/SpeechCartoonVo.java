/*
 * Holds the ordered picture links of a children's picture book and can travel through an Android
 * Parcel. writeToParcel writes the list, the Parcel constructor reads it back, and CREATOR is how
 * Android rebuilds instances from a parcel.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 儿童绘本
 */
public class SpeechCartoonVo implements Parcelable {

    /**
     * 按顺序排列的图片链接列表
     */
    @SerializedName(value = "pic_url_list")
    private ArrayList<String> pic_url_list;

    public SpeechCartoonVo() {
    }

    public SpeechCartoonVo(Parcel in) {
        // Reads with the String class loader, matching the single writeList in writeToParcel. Any
        // new field must be written and read in the same order on both sides.
        pic_url_list = in.readArrayList(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(pic_url_list);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contents hold no file descriptors.
        return 0;
    }

    public static final Creator<SpeechCartoonVo> CREATOR = new Creator<SpeechCartoonVo>() {
        @Override
        public SpeechCartoonVo createFromParcel(Parcel in) {
            return new SpeechCartoonVo(in);
        }

        @Override
        public SpeechCartoonVo[] newArray(int size) {
            return new SpeechCartoonVo[size];
        }
    };

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public ArrayList<String> getPic_url_list() {
        return pic_url_list;
    }

    public void setPic_url_list(ArrayList<String> pic_url_list) {
        this.pic_url_list = pic_url_list;
    }


}
