/*
 * Describes one cookbook step, with its text, image link and order number. Gson maps it from JSON,
 * and it is also Parcelable so it can travel in an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the three fields in the same order, and CREATOR links Android's
 * unparceling to that constructor.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 菜谱步骤
 */
public class SpeechCookbookStepVo implements Parcelable {
	
	@SerializedName(value = "stepDesc")
	private String stepDesc;
	
	@SerializedName(value = "stepImageUrl")
	private String stepImageUrl;
	
	@SerializedName(value = "stepOrder")
	private int stepOrder;
	
	public SpeechCookbookStepVo() {
		super();
	}
	
	public String getStepDesc() {
		return stepDesc;
	}
	
	public void setStepDesc(String stepDesc) {
		this.stepDesc = stepDesc;
	}
	
	public String getStepImageUrl() {
		return stepImageUrl;
	}
	
	public void setStepImageUrl(String stepImageUrl) {
		this.stepImageUrl = stepImageUrl;
	}
	
	public int getStepOrder() {
		return stepOrder;
	}
	
	public void setStepOrder(int stepOrder) {
		this.stepOrder = stepOrder;
	}

	/**
	 * Reads stepDesc, then stepImageUrl, then stepOrder, the exact order writeToParcel writes
	 * them. Swapping the two readString calls would silently swap the description and the image
	 * link.
	 */
	public SpeechCookbookStepVo(Parcel in) {
		stepDesc = in.readString();
		stepImageUrl = in.readString();
		stepOrder = in.readInt();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Adding a field means adding its write here and its read in the Parcel constructor at the
	 * same position, or every later value is read from the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(stepDesc);
		dest.writeString(stepImageUrl);
		dest.writeInt(stepOrder);
	}
	
	/**
	 * createFromParcel delegates to the Parcel constructor. newArray only returns an array of the
	 * given size whose entries are all null.
	 */
	public static final Parcelable.Creator<SpeechCookbookStepVo> CREATOR = new Parcelable.Creator<SpeechCookbookStepVo>() {
        @Override
        public SpeechCookbookStepVo createFromParcel(Parcel in) {
            return new SpeechCookbookStepVo(in);
        }

        @Override
        public SpeechCookbookStepVo[] newArray(int size) {
            return new SpeechCookbookStepVo[size];
        }
    };
    
}
