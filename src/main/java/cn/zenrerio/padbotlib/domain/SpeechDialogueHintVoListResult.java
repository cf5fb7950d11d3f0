/*
 * Result wrapper that adds a list of SpeechDialogueHintVo to the message code kept in BaseResult.
 * Gson fills the list from the JSON key "sl".
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpeechDialogueHintVoListResult extends BaseResult{
	@SerializedName("sl")
	private List<SpeechDialogueHintVo> speechSnippetVoList;

	/**
	 * Sets only the inherited message code; the list stays null until it is set.
	 */
	public SpeechDialogueHintVoListResult(int messageCode) {
		this.messageCode = messageCode;
	}

	public List<SpeechDialogueHintVo> getSpeechSnippetVoList() {
		return speechSnippetVoList;
	}

	public void setSpeechSnippetVoList(List<SpeechDialogueHintVo> speechSnippetVoList) {
		this.speechSnippetVoList = speechSnippetVoList;
	}

}
