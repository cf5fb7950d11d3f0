/*
 * Top-level response holder that Gson fills from a JSON object with a "from" string and a nested
 * "padbot" object, decoded as SpeechAppVo.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class SpeechResponseVo {

	@SerializedName("from")
	private String from;
	@SerializedName("padbot")
	private SpeechAppVo padbot;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public SpeechAppVo getPadbot() {
		return padbot;
	}

	public void setPadbot(SpeechAppVo padbot) {
		this.padbot = padbot;
	}

}
