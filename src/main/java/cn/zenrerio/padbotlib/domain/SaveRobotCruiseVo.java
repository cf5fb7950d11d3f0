/*
 * Stores one cruise point as Gson maps it: the point's ID under pi, its place in the cruise order
 * under ix and a selection flag under is.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 巡航点记录类
 */
public class SaveRobotCruiseVo {
	
	public SaveRobotCruiseVo() {
	}
	
	/**
	 * Leaves isSelected at its default of false, so points built with this constructor start
	 * unselected.
	 */
	public SaveRobotCruiseVo(String pointId, int index) {
		super();
		this.pointId = pointId;
		this.index = index;
	}
	
	public SaveRobotCruiseVo(String pointId, int index, boolean isSelected) {
		super();
		this.pointId = pointId;
		this.index = index;
		this.isSelected = isSelected;
	}
	
	/**
	 * 巡航点ID
	 */
	@SerializedName("pi")
	private String pointId;
	
	/**
	 * 顺序索引
	 */
	@SerializedName("ix")
	private int index;
	
	/**
	 * 是否选中
	 */
	@SerializedName("is")
	private boolean isSelected;
	
	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Because the field is a primitive boolean, a JSON reply without the is key also reads as
	 * false.
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
}
