/*
 * Gson-mapped holder for one schedule entry, with five string fields read from the JSON keys date,
 * datetext, timertext, dtype and time. All values stay as raw strings; nothing here parses or
 * validates dates or times, so callers must interpret them.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class SpeechScheduleVo {
	@SerializedName("date")
	private String date;
	@SerializedName("datetext")
	private String datetext;
	@SerializedName("timertext")
	private String timertext;
	@SerializedName("dtype")
	private String dtype;
	@SerializedName("time")
	private String time;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDatetext() {
		return datetext;
	}

	public void setDatetext(String datetext) {
		this.datetext = datetext;
	}

	public String getTimertext() {
		return timertext;
	}

	public void setTimertext(String timertext) {
		this.timertext = timertext;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
