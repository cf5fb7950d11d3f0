/*
 * Gson data holder for one delivery task: its identifiers, the target and loading points, the
 * phone numbers and passwords for loading and pickup, a drawer number, the status, two timestamps
 * and the delivery mode. The status codes are defined as String constants, and deliveryStatus
 * holds one of them as text, so comparisons must use equals rather than ==. The class has only
 * accessors and enforces no order of status changes.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 配送任务
 */
public class DeliveryTaskVo {
	
	/**
	 * 任务下发发布状态 :0-创建配送任务，1-上货完成，2-配送中,3-到达房门口,4-配送完成,5-客户未取,6-取消
	 * 7-开柜下一步下发状态,8-取物失败，9-去装货,10-到达装货点,11-装货中，12-去装货点失败,13-订单过期
	 */
	public static final String DELIVERY_STATUS_CREATE = "0";
	/**
	 * Each status is a decimal string; for example, a task whose "ds" value is "2" equals
	 * DELIVERY_STATUS_DELIVERING.
	 */
	public static final String DELIVERY_STATUS_LOADING_COMPLETED = "1";
	public static final String DELIVERY_STATUS_DELIVERING = "2";
	public static final String DELIVERY_STATUS_ARRIVED_ROOM = "3";
	public static final String DELIVERY_STATUS_COMPLETED = "4";
	public static final String DELIVERY_STAUTS_NOT_PICK = "5";
	public static final String DELIVERY_STATUS_CANCEL = "6";
	public static final String DELIVERY_STATUS_OPEN_CABINET = "7";
	public static final String DELIVERY_STATUS_ARRIVED_FAILED = "8";
	public static final String DELIVERY_STATUS_GO_LOADING = "9";
	/**
	 * Codes from 10 upward are two characters long, so sorting these strings as text puts "10"
	 * before "2"; compare them as numbers when order matters.
	 */
	public static final String DELIVERY_STATUS_ARRIVED_LOADING = "10";
	public static final String DELIVERY_STATUS_LOADING = "11";
	public static final String DELIVERY_STATUS_GO_LOADING_FAILED = "12";
	public static final String DELIVERY_STATUS_EXPIRED = "13";
	public static final String DELIVERY_STATUS_LOADING_EXPIRED = "14";
	
	/**
	 * 配送任务ID
	 */
	@SerializedName("id")
	private String id;
	
	/**
	 * 配送编号（机器人端使用）
	 */
	@SerializedName("sn")
	private String serialNumber;
	
	/**
	 * 订单编号
	 */
	@SerializedName("on")
	private String orderNumber;
	
	/**
	 * 目标目标点id
	 */
	@SerializedName("ti")
	private String targetPointId;
	
	/**
	 * 目标点名称
	 */
	@SerializedName("tn")
	private String targetPointName;
	
	/**
	 * 初始装货点id
	 */
	@SerializedName("li")
	private String loadingPointId;
	
	/**
	 * 初始装货点名称
	 */
	@SerializedName("ln")
	private String loadingPointName;
	
	/**
	 * 取货电话
	 */
	@SerializedName("pn")
	private String phoneNumber;
	
	/**
	 * 装货电话
	 */
	@SerializedName("lp")
	private String loadingPhoneNumber;
	
	/**
	 * 装货密码
	 */
	@SerializedName("lw")
	private String loadingPassword;
	
	/**
	 * 取货密码
	 */
	@SerializedName("pw")
	private String pickPassword;
	
	/**
	 * 空代表一楼密码，有值的代表楼层
	 */
	@SerializedName("dn")
	private String drawerNumber;
	
	/**
	 * 配送状态 0-创建配送任务，1-上货完成，2-配送中,3-到达房门口,4-配送完成,5-客户未取,6-取消 7-开柜下一步下发状态,8-取物失败,9-去装货,10-到达装货点,11-装货中，12-去装货失败,13-装货任务过期
	 */
	@SerializedName("ds")
	private String deliveryStatus;
	
	/**
	 * 创建时间
	 */
	@SerializedName("ct")
	private long createTime;
	
	/**
	 * 开始装货时间
	 */
	@SerializedName("rt")
	private long reserveTime;
	
	/**
	 * 配送模式 0-远程语音点餐，1-餐厅现场点餐
	 */
	@SerializedName("dt")
	private String deliveryType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	/**
	 * The loading point fields name where goods are loaded, kept apart from the target point the
	 * task delivers to.
	 */
	public String getLoadingPointId() {
		return loadingPointId;
	}

	public void setLoadingPointId(String loadingPointId) {
		this.loadingPointId = loadingPointId;
	}

	public String getLoadingPointName() {
		return loadingPointName;
	}

	public void setLoadingPointName(String loadingPointName) {
		this.loadingPointName = loadingPointName;
	}

	public String getTargetPointId() {
		return targetPointId;
	}

	public void setTargetPointId(String targetPointId) {
		this.targetPointId = targetPointId;
	}

	public String getTargetPointName() {
		return targetPointName;
	}

	public void setTargetPointName(String targetPointName) {
		this.targetPointName = targetPointName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getLoadingPhoneNumber() {
		return loadingPhoneNumber;
	}

	public void setLoadingPhoneNumber(String loadingPhoneNumber) {
		this.loadingPhoneNumber = loadingPhoneNumber;
	}

	/**
	 * Check this value for both null and empty, since the field comment gives an empty value its
	 * own meaning.
	 */
	public String getDrawerNumber() {
		return drawerNumber;
	}

	public void setDrawerNumber(String drawerNumber) {
		this.drawerNumber = drawerNumber;
	}

	/**
	 * A status value that is not among the constants is passed through unchanged; nothing here
	 * validates it.
	 */
	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	/**
	 * Both passwords are plain String fields that Gson serializes like any other value, under "lw"
	 * and "pw".
	 */
	public String getLoadingPassword() {
		return loadingPassword;
	}

	public void setLoadingPassword(String loadingPassword) {
		this.loadingPassword = loadingPassword;
	}

	public String getPickPassword() {
		return pickPassword;
	}

	public void setPickPassword(String pickPassword) {
		this.pickPassword = pickPassword;
	}

	/**
	 * createTime and reserveTime are longs that default to 0 when their keys are absent; no unit
	 * is applied here.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(long reserveTime) {
		this.reserveTime = reserveTime;
	}

	/**
	 * deliveryType is also a String, so its codes are text values such as "0" and "1".
	 */
	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}
}
