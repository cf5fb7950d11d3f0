/*
 * Result wrapper for a page of system messages. It adds an unread count ("uc"), a has-more flag
 * ("hm") and the message list ("sl") to the inherited message code. Each constructor sets a
 * different subset of these fields and leaves the rest at their defaults.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemMsgVoListResult extends BaseResult{
	@SerializedName("uc")
	private int unReadCount;
	@SerializedName("hm")
	private boolean isHasMore;
	@SerializedName("sl")
	private List<SystemMsgVo> systemMsgVoList;


	public SystemMsgVoListResult() {
	}

	/**
	 * Sets the list and the message code; unReadCount stays 0 and isHasMore stays false.
	 */
	public SystemMsgVoListResult(List<SystemMsgVo> systemMsgVoList, int messageCode) {
		this.systemMsgVoList = systemMsgVoList;
		this.messageCode = messageCode;
	}

	/**
	 * Fills the paging fields and the list; messageCode is not set here.
	 */
	public SystemMsgVoListResult(List<SystemMsgVo> systemMsgVoList, int unReadCount, boolean isHasMore) {
		this.unReadCount = unReadCount;
		this.isHasMore = isHasMore;
		this.systemMsgVoList = systemMsgVoList;
	}

	public SystemMsgVoListResult(int messageCode) {
		this.messageCode = messageCode;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public boolean isHasMore() {
		return isHasMore;
	}

	public void setHasMore(boolean isHasMore) {
		this.isHasMore = isHasMore;
	}

	public List<SystemMsgVo> getSystemMsgVoList() {
		return systemMsgVoList;
	}

	public void setSystemMsgVoList(List<SystemMsgVo> systemMsgVoList) {
		this.systemMsgVoList = systemMsgVoList;
	}
}
