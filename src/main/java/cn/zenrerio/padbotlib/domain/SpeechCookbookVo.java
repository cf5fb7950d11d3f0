/*
 * Holds one recipe decoded by Gson: an image link, a name, the ingredient text, a source, a link
 * and a list of step objects. As a Parcelable it can pass between Android components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: imgurl, name,
 * ingredient, source, url, then steps. CREATOR rebuilds objects by calling the Parcel constructor.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpeechCookbookVo implements Parcelable{
	@SerializedName("imgurl")
	private String imgurl;
	@SerializedName("name")
	private String name;
	@SerializedName("ingredient")
	private String ingredient;
	@SerializedName("steps")
	private ArrayList<SpeechCookbookStepVo> steps;
	@SerializedName("source")
	private String source;
	@SerializedName("url")
	private String url;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIngredient() {
		return ingredient;
	}

	public void setIngredient(String ingredient) {
		this.ingredient = ingredient;
	}


	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<SpeechCookbookStepVo> getSteps() {
		return steps;
	}

	public void setSteps(ArrayList<SpeechCookbookStepVo> steps) {
		this.steps = steps;
	}

	/**
	 * Static accessor that returns the same CREATOR instance declared below.
	 */
	public static Creator<SpeechCookbookVo> getCREATOR() {
		return CREATOR;
	}


	public static final Creator<SpeechCookbookVo> CREATOR = new Creator<SpeechCookbookVo>() {
		@Override
		public SpeechCookbookVo createFromParcel(Parcel in) {
			return new SpeechCookbookVo(in);
		}

		@Override
		public SpeechCookbookVo[] newArray(int size) {
			return new SpeechCookbookVo[size];
		}
	};

	public SpeechCookbookVo() {

	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. Steps come last and are
	 * read with the step class's loader, so the list elements can be rebuilt as
	 * SpeechCookbookStepVo.
	 */
	public SpeechCookbookVo(Parcel in) {
		imgurl = in.readString();
		name = in.readString();
		ingredient = in.readString();
		source = in.readString();
		url = in.readString();
		steps = in.readArrayList(SpeechCookbookStepVo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imgurl);
		dest.writeString(name);
		dest.writeString(ingredient);
		dest.writeString(source);
		dest.writeString(url);
		// Written last to match the read order in the Parcel constructor. A null list is written
		// as null and read back as null by readArrayList.
		dest.writeList(steps);
	}
}
