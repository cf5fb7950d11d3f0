/*
 * Carries a list of temperature records from a JSON response together with a boolean flag exposed
 * as isHasMore; the message code comes from BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemperatureRecordVoListResult extends BaseResult {

	@SerializedName("im")
	private boolean isHasMore;
	@SerializedName("rl")
	private List<TemperatureRecordVo> recordList;

	public TemperatureRecordVoListResult() {
		super();
	}

	public TemperatureRecordVoListResult(int messageCode) {
		super(messageCode);
	}

	public boolean isHasMore() {
		return isHasMore;
	}

	public void setHasMore(boolean isHasMore) {
		this.isHasMore = isHasMore;
	}

	/**
	 * Null if the JSON had no list under its key, since neither constructor creates one, so
	 * callers should check before iterating.
	 */
	public List<TemperatureRecordVo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<TemperatureRecordVo> recordList) {
		this.recordList = recordList;
	}
}
