/*
 * Result wrapper that carries a list of SpeechImageVo under the JSON key "sl", next to the message
 * code inherited from BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpeechImageVoListResult extends BaseResult{
	@SerializedName("sl")
	private List<SpeechImageVo> speechImageVoList;

	/**
	 * Only the message code is set; the list remains null.
	 */
	public SpeechImageVoListResult(int messageCode) {
		this.messageCode = messageCode;
	}

	public List<SpeechImageVo> getSpeechImageVoList() {
		return speechImageVoList;
	}

	public void setSpeechImageVoList(List<SpeechImageVo> speechImageVoList) {
		this.speechImageVoList = speechImageVoList;
	}

}
