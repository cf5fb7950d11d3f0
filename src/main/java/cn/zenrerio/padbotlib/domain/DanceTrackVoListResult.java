/*
 * Returns one page of dance tracks under "dl", with an "im" flag telling whether more pages follow
 * and the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 跳舞音轨列表
 */
public class DanceTrackVoListResult extends BaseResult{
	public DanceTrackVoListResult(int messageCode){
		super.messageCode = messageCode;
	}
	/**
	 * 是否还有下一页
	 */
	@SerializedName("im")
	private boolean isHasMore;

	/**
	 * 跳舞音轨列表
	 */
	@SerializedName("dl")
	private List<DanceTrackVo> danceTrackVoList;

	/**
	 * Named getIsHasMore, unlike the isHasMore accessors of the other list results, so callers
	 * must use this exact name.
	 */
	public boolean getIsHasMore() {
		return isHasMore;
	}

	public void setIsHasMore(boolean isHasMore) {
		this.isHasMore = isHasMore;
	}

	public List< DanceTrackVo> getDanceTrackVoList() {
		return danceTrackVoList;
	}

	public void setDanceTrackVoList(List< DanceTrackVo> danceTrackVoList) {
		this.danceTrackVoList = danceTrackVoList;
	}
}
