/*
 * Result wrapper holding one SpeechImageVo, mapped from the JSON key "si", next to the inherited
 * message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class SpeechImageVoResult extends BaseResult{
	@SerializedName("si")
	private SpeechImageVo speechImageVo;

	public SpeechImageVoResult(int messageCode) {
		this.messageCode = messageCode;
	}

	public SpeechImageVo getSpeechImageVo() {
		return speechImageVo;
	}

	public void setSpeechImageVo(SpeechImageVo speechImageVo) {
		this.speechImageVo = speechImageVo;
	}

}
