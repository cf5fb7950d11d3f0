/*
 * Holds one page of cruise records under "crl", plus an "im" flag that says whether another page
 * follows, together with the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CruiseRecordVoListResult extends BaseResult {

    public CruiseRecordVoListResult() {};

    /**
     * Leaves isHasMore false, so a reply built this way reports no further page.
     */
    public CruiseRecordVoListResult(List<CruiseRecordVo> cruiseRecordVoList, int messageCode) {
        this.cruiseRecordVoList = cruiseRecordVoList;
        this.messageCode = messageCode;
    }

    /**
     * Does not touch messageCode, so it keeps whatever value BaseResult gives it.
     */
    public CruiseRecordVoListResult(List<CruiseRecordVo> cruiseRecordVoList, boolean isHasMore) {
        this.isHasMore = isHasMore;
        this.cruiseRecordVoList = cruiseRecordVoList;
    }

    public CruiseRecordVoListResult(int messageCode) {
        this.messageCode = messageCode;
    }

    /**
     * 是否还有下一页
     */
    @SerializedName("im")
    private boolean isHasMore;

    /**
     * 巡航记录列表
     */
    @SerializedName("crl")
    private List<CruiseRecordVo> cruiseRecordVoList;

    /**
     * Gson reads the field by its "im" key, so these accessor names do not affect the JSON.
     */
    public boolean isHasMore() {
        return isHasMore;
    }

    public void setHasMore(boolean hasMore) {
        isHasMore = hasMore;
    }

    public List<CruiseRecordVo> getCruiseRecordVoList() {
        return cruiseRecordVoList;
    }

    public void setCruiseRecordVoList(List<CruiseRecordVo> cruiseRecordVoList) {
        this.cruiseRecordVoList = cruiseRecordVoList;
    }
}
