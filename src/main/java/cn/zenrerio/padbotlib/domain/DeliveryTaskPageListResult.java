/*
 * Returns one page of delivery tasks under "tl", with the message code inherited from BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 配送任务分页对象
 */
public class DeliveryTaskPageListResult extends BaseResult{

	public DeliveryTaskPageListResult(int messageCode){
		super.messageCode = messageCode;
	}
	/**
	 * 配送任务列表
	 */
	@SerializedName("tl")
	private List<DeliveryTaskVo> deliveryTaskVoList;

	/**
	 * 是否含后一页
	 */
	@SerializedName("hm")
	private boolean hasMore;

	public List<DeliveryTaskVo> getDeliveryTaskVoList() {
		return deliveryTaskVoList;
	}

	public void setDeliveryTaskVoList(List<DeliveryTaskVo> deliveryTaskVoList) {
		this.deliveryTaskVoList = deliveryTaskVoList;
	}

	/**
	 * This flag travels under "hm", whereas the other paged results in this package use "im"; a
	 * reply that uses a different key leaves it false.
	 */
	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
