/*
 * Wraps a single CruiseRecordVo under the key "cr" with the inherited message code; unlike the
 * list result it carries no paging flag.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class CruiseRecordVoResult extends BaseResult {

    public CruiseRecordVoResult() {}

    /**
     * Sets both the record and the message code; the int-only constructor leaves the record null.
     */
    public CruiseRecordVoResult(CruiseRecordVo cruiseRecordVo, int messageCode) {
        this.cruiseRecordVo = cruiseRecordVo;
        this.messageCode = messageCode;
    }

    public CruiseRecordVoResult(CruiseRecordVo cruiseRecordVo, boolean isHasMore) {
        this.cruiseRecordVo = cruiseRecordVo;
    }

    public CruiseRecordVoResult(int messageCode) {
        this.messageCode = messageCode;
    }

    @SerializedName("cr")
    private CruiseRecordVo cruiseRecordVo;

    public CruiseRecordVo getCruiseRecordVo() {
        return cruiseRecordVo;
    }

    public void setCruiseRecordVo(CruiseRecordVo cruiseRecordVo) {
        this.cruiseRecordVo = cruiseRecordVo;
    }
}
