/*
 * Describes a character's stroke data decoded by Gson: an animation link, text content, total
 * stroke count, radical, per-stroke names and combined words. As a Parcelable it moves between
 * Android components. writeToParcel and the Parcel constructor walk the fields in one shared order
 * that differs from declaration order, with content last. CREATOR builds instances through that
 * constructor.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpeechStrokesVo implements Parcelable {
    @SerializedName("animation_url")
    private String animation_url;//动画地址

    @SerializedName("content")
    private String content;

    @SerializedName("stroke_num")
    private int stroke_num;//总笔画数
    @SerializedName("radical")
    private String radical;//偏旁部首
    @SerializedName("stroke_order")
    private List<String> stroke_order;//各笔名称

    @SerializedName("combine_words")
    private List<String> combine_words;//组合词

    public SpeechStrokesVo() {

    }

    /**
     * The order is animation_url, stroke_num, radical, stroke_order, combine_words, content. The
     * Parcel constructor must read in this sequence, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(animation_url);
        dest.writeInt(stroke_num);
        dest.writeString(radical);
        // writeStringList pairs with createStringArrayList on the read side, which builds a new
        // ArrayList. The restored lists are ArrayList whatever List type was set, and a null list
        // comes back as null.
        dest.writeStringList(stroke_order);
        dest.writeStringList(combine_words);
        dest.writeString(content);
    }

    /**
     * Mirrors writeToParcel step by step; stroke_num is read as an int between the two leading
     * strings.
     */
    public SpeechStrokesVo(Parcel in) {
        animation_url = in.readString();
        stroke_num = in.readInt();
        radical = in.readString();
        stroke_order = in.createStringArrayList();
        combine_words = in.createStringArrayList();
        content = in.readString();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public int getStroke_num() {
        return stroke_num;
    }

    public void setStroke_num(int stroke_num) {
        this.stroke_num = stroke_num;
    }

    public String getRadical() {
        return radical;
    }

    public void setRadical(String radical) {
        this.radical = radical;
    }

    public List<String> getStroke_order() {
        return stroke_order;
    }

    public void setStroke_order(List<String> stroke_order) {
        this.stroke_order = stroke_order;
    }

    public List<String> getCombine_words() {
        return combine_words;
    }

    public void setCombine_words(List<String> combine_words) {
        this.combine_words = combine_words;
    }

    public static final Creator<SpeechStrokesVo> CREATOR = new Creator<SpeechStrokesVo>() {
        @Override
        public SpeechStrokesVo createFromParcel(Parcel in) {
            return new SpeechStrokesVo(in);
        }

        @Override
        public SpeechStrokesVo[] newArray(int size) {
            return new SpeechStrokesVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
