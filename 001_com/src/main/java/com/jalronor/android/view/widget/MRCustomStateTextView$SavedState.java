package com.jalronor.android.view.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class MRCustomStateTextView$SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator CREATOR = new TextViewStateCreator();
	boolean highLight = false;
	boolean currentSelected = false;

	private MRCustomStateTextView$SavedState(Parcel paramParcel) {
		super(paramParcel);
		// The read order must match writeToParcel: highLight, then currentSelected. Swapping
		// either side exchanges the two flags.
		this.highLight = ((Boolean) paramParcel.readValue(null)).booleanValue();
		this.currentSelected = ((Boolean) paramParcel.readValue(null)).booleanValue();
	}

	/**
	 * The byte argument is ignored; this only delegates to the Parcel constructor.
	 */
	MRCustomStateTextView$SavedState(Parcel paramParcel, byte paramByte) {
		this(paramParcel);
	}

	MRCustomStateTextView$SavedState(Parcelable paramParcelable) {
		super(paramParcelable);
	}

	@Override
	public String toString() {
		return "MRCustomStateTextView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " highLight=" + this.highLight + " currentSelected=" + this.currentSelected;
	}

	@Override
	public void writeToParcel(Parcel paramParcel, int paramInt) {
		super.writeToParcel(paramParcel, paramInt);
		paramParcel.writeValue(Boolean.valueOf(this.highLight));
		paramParcel.writeValue(Boolean.valueOf(this.currentSelected));
	}
}
