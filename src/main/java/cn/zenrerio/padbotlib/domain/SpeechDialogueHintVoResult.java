/*
 * Result wrapper that pairs the inherited message code with a single SpeechDialogueHintVo, read
 * from the JSON key "sd".
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class SpeechDialogueHintVoResult extends BaseResult{
	@SerializedName("sd")
	private SpeechDialogueHintVo speechSnippetVo;

	/**
	 * Only messageCode is set here; the hint stays null.
	 */
	public SpeechDialogueHintVoResult(int messageCode) {
		this.messageCode = messageCode;
	}

	public SpeechDialogueHintVo getSpeechSnippetVo() {
		return speechSnippetVo;
	}

	public void setSpeechSnippetVo(SpeechDialogueHintVo speechSnippetVo) {
		this.speechSnippetVo = speechSnippetVo;
	}

}
