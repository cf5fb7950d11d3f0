/*
 * Wraps a speech-service reply as a header object under the key responseHeader and a body object
 * under the key response, on top of the SpeechChatVo base.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 获取语音接口回答结果
 */
public class SpeechAnswerResult extends SpeechChatVo {

	public SpeechResponseHeaderVo getResponseHeader() {
		return responseHeader;
	}

	public void setResponseHeader(SpeechResponseHeaderVo responseHeader) {
		this.responseHeader = responseHeader;
	}

	public SpeechResponseVo getResponse() {
		return response;
	}

	public void setResponse(SpeechResponseVo response) {
		this.response = response;
	}


	@SerializedName(value = "responseHeader")
	private SpeechResponseHeaderVo responseHeader;

	@SerializedName(value = "response")
	private SpeechResponseVo response;


	/**
	 * Gson builds instances through this empty constructor, so both parts stay null until their
	 * keys appear in the JSON.
	 */
	public SpeechAnswerResult() {
		super();
	}

	/**
	 * Stores both parts exactly as given; either one may be null.
	 */
	public SpeechAnswerResult(SpeechResponseHeaderVo responseHeader, SpeechResponseVo response) {
		super();
		this.responseHeader = responseHeader;
		this.response = response;
	}
}
