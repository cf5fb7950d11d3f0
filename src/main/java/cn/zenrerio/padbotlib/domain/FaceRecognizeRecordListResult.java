/*
 * Returns one page of face recognition records under "rl", an "im" flag telling whether another
 * page exists, and the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 人脸识别历史记录列表
 */
public class FaceRecognizeRecordListResult extends BaseResult{

    public FaceRecognizeRecordListResult(int messageCode){
        super.messageCode = messageCode;
    }
    /**
     * 是否还有下一页
     */
    @SerializedName("im")
    private boolean isHasMore;

    /**
     * 历史记录列表
     * */
    @SerializedName("rl")
    private List<FaceRecognizeRecordVo> recordList;

    /**
     * The flag defaults to false, so a reply missing "im" is read as the last page.
     */
    public boolean isHasMore() {
        return isHasMore;
    }

    public void setHasMore(boolean hasMore) {
        isHasMore = hasMore;
    }

    public List<FaceRecognizeRecordVo> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<FaceRecognizeRecordVo> recordList) {
        this.recordList = recordList;
    }
}
