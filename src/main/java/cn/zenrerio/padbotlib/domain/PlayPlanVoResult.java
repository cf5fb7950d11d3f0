/*
 * Carries a video play list id under JSON key id and its list of PlayVideoVo entries under key vl,
 * plus the message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayPlanVoResult extends BaseResult {

    /**
     * 视频播放列表id
     */
    @SerializedName("id")
    private String id;

    /**
     * 视频播放列表
     */
    @SerializedName("vl")
    private List<PlayVideoVo> vedioList;

    public PlayPlanVoResult(int messageCode) {
        this.messageCode = messageCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor names keep the spelling vedioList, while the JSON key vl comes from the
     * annotation.
     */
    public List<PlayVideoVo> getVedioList() {
        return vedioList;
    }

    public void setVedioList(List<PlayVideoVo> vedioList) {
        this.vedioList = vedioList;
    }

    /**
     * Prints the id in quotes and the list through the list's own toString, so how each element
     * reads depends on PlayVideoVo.toString.
     */
    @Override
    public String toString() {
        return "PlayPlanVoResult{" +
                "id='" + id + '\'' +
                ", vedioList=" + vedioList +
                '}';
    }
}
