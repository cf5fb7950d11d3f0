/*
 * Gson-mapped holder for one weather report: date, city, conditions, day and night temperatures,
 * source, logo link, last update time, wind, and the short-keyed strings cy and wr. Every value,
 * including the temperatures and the update time, is kept as a String exactly as received, so any
 * numeric or time handling happens in callers. It is neither Parcelable nor Serializable.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class SpeechWeatherVo {
	@SerializedName("date")
	private String date;
	@SerializedName("city")
	private String city;
	@SerializedName("weather")
	private String weather;
	@SerializedName("daytemp")
	private String daytemp;
	@SerializedName("nighttemp")
	private String nighttemp;
	@SerializedName("source")
	private String source;
	@SerializedName("logourl")
	private String logourl;
	@SerializedName("lastUpdateTime")
	private String lastUpdateTime;

	@SerializedName("wind")
	private String wind;
	@SerializedName("cy")
	private String cy;
	@SerializedName("wr")
	private String wr;


	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getDaytemp() {
		return daytemp;
	}

	public void setDaytemp(String daytemp) {
		this.daytemp = daytemp;
	}

	public String getNighttemp() {
		return nighttemp;
	}

	public void setNighttemp(String nighttemp) {
		this.nighttemp = nighttemp;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getCy() {
		return cy;
	}

	public void setCy(String cy) {
		this.cy = cy;
	}

	public String getWr() {
		return wr;
	}

	public void setWr(String wr) {
		this.wr = wr;
	}
}
