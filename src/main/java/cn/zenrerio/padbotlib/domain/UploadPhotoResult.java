/*
 * Holds the reply to a photo upload: three logo id strings and an extra string, each mapped by
 * Gson from its own short key, on top of the fields inherited from BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class UploadPhotoResult extends BaseResult {

	@SerializedName("li")
	private String largeLogoId;
	@SerializedName("mi")
	private String middleLogoId;
	@SerializedName("si")
	private String smallLogoId;
	@SerializedName("e")
	private String extra;

	/**
	 * The only constructor; it sets the inherited messageCode directly instead of passing it to a
	 * BaseResult constructor.
	 */
	public UploadPhotoResult(int messageCode) {
		this.messageCode = messageCode;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getLargeLogoId() {
		return largeLogoId;
	}

	public void setLargeLogoId(String largeLogoId) {
		this.largeLogoId = largeLogoId;
	}

	public String getMiddleLogoId() {
		return middleLogoId;
	}

	public void setMiddleLogoId(String middleLogoId) {
		this.middleLogoId = middleLogoId;
	}

	public String getSmallLogoId() {
		return smallLogoId;
	}

	public void setSmallLogoId(String smallLogoId) {
		this.smallLogoId = smallLogoId;
	}

}
