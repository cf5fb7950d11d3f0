/*
 * Wraps a CruisePathVo so it can be passed between Android components as a Parcelable. The parent
 * componentnavigation BaseResult writes its own part first and this class appends the path. The
 * Parcel constructor, used by CREATOR, reads them back in that same order.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrerio.componentnavigation.domain.CruisePathVo;

public class CruisePathVoResult extends cn.zenrerio.componentnavigation.domain.BaseResult {

	public CruisePathVoResult() {}

	public CruisePathVoResult(CruisePathVo data) {
		this.data = data;
	}
	/**
	 * super(in) must run first because the parent's values sit ahead of the path in the parcel.
	 */
	protected CruisePathVoResult(Parcel in) {
		super(in);
		this.data = in.readParcelable(CruisePathVo.class.getClassLoader());
	}

	private CruisePathVo data;

	public CruisePathVo getData() {
		return data;
	}

	public void setData(CruisePathVo data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeParcelable also records the class name, which is why the reading side passes
		// CruisePathVo's class loader.
		dest.writeParcelable(this.data, flags);
	}

	public static final Parcelable.Creator<CruisePathVoResult> CREATOR = new Parcelable.Creator<CruisePathVoResult>() {
		@Override
		public CruisePathVoResult createFromParcel(Parcel source) {
			return new CruisePathVoResult(source);
		}

		@Override
		public CruisePathVoResult[] newArray(int size) {
			return new CruisePathVoResult[size];
		}
	};
}
