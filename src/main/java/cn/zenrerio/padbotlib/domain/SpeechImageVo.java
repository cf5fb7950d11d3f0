/*
 * Mutable bean for one image entry: its id, a thumbnail address and a full image address, read
 * from the keys "i", "tu" and "iu".
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * An image of the speech image list.
 */
public class SpeechImageVo {

    @SerializedName("i")
    private String speechImageId;

    /**
     * thumbnailUrl and imageUrl are independent. Setting one never fills the other, so either may
     * be null.
     */
    @SerializedName("tu")
    private String thumbnailUrl;

    @SerializedName("iu")
    private String imageUrl;

    public String getSpeechImageId() {
        return speechImageId;
    }

    public void setSpeechImageId(String speechImageId) {
        this.speechImageId = speechImageId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
