/*
 * Holds a video's title and link, which Gson maps from video_title and video_url. As a Parcelable
 * it passes between components. The title is written and read before the link, and CREATOR
 * rebuilds objects through the Parcel constructor.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpeechVideoVo implements Parcelable {

    @SerializedName("video_title")
    private String videoTitle;

    @SerializedName("video_url")
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public static final Creator<SpeechVideoVo> CREATOR = new Creator<SpeechVideoVo>() {
        @Override
        public SpeechVideoVo createFromParcel(Parcel in) {
            return new SpeechVideoVo(in);
        }

        @Override
        public SpeechVideoVo[] newArray(int size) {
            return new SpeechVideoVo[size];
        }
    };


    /**
     * No no-arg constructor is declared, so the only way to build an instance in code is from a
     * Parcel.
     */
    public SpeechVideoVo(Parcel in) {
        videoTitle = in.readString();
        videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoTitle);
        dest.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
