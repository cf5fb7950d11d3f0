/*
 * Holds one face-recognition record that Gson maps to short JSON keys: a registration flag under
 * ir, a person's name under pn and a photo file path under pp. Each accessor only reads or writes
 * its own field, and nothing is checked or derived.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class SaveFaceRecognizeJson {
	// is register
	@SerializedName(value = "ir")
	private Boolean isRegister;
	// people name
	@SerializedName(value = "pn")
	private String peopleName;
	// photo file path
	@SerializedName(value = "pp")
	private String photoFilePath;
	
	
	/**
	 * Gson reads the field itself rather than this getter, so the key stays ir. The Boolean is
	 * boxed and comes back null when the JSON has no ir key, so unboxing it without a check can
	 * throw.
	 */
	public Boolean getRegister() {
		return isRegister;
	}
	
	public SaveFaceRecognizeJson() {
		super();
	}
	
	public SaveFaceRecognizeJson(Boolean isRegister, String peopleName,
			String photoFilePath) {
		super();
		this.isRegister = isRegister;
		this.peopleName = peopleName;
		this.photoFilePath = photoFilePath;
	}

	public void setRegister(Boolean isRegister) {
		this.isRegister = isRegister;
	}
	
	
	public String getPeopleName() {
		return peopleName;
	}
	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}
	public String getPhotoFilePath() {
		return photoFilePath;
	}
	public void setPhotoFilePath(String photoFilePath) {
		this.photoFilePath = photoFilePath;
	}
	

}
