/*
 * Carries the text view's two custom flags across instance-state saving by appending them to the
 * parcel after the base view state. The parcel constructors read them back in the order
 * writeToParcel writes them. The superState constructor is used when saving, and the owner then
 * fills in both fields.
 */
package com.jalronor.android.view.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class MRCustomStateTextView$SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator CREATOR = new TextViewStateCreator();
	boolean highLight = false;
	boolean currentSelected = false;

	private MRCustomStateTextView$SavedState(Parcel parcel) {
		super(parcel);
		// Each flag is written as a boxed Boolean through writeValue, so readValue returns a
		// Boolean here; swapping these two reads would swap the flags.
		this.highLight = ((Boolean) parcel.readValue(null)).booleanValue();
		this.currentSelected = ((Boolean) parcel.readValue(null)).booleanValue();
	}

	/**
	 * Delegates to the private parcel constructor and ignores the byte argument.
	 */
	MRCustomStateTextView$SavedState(Parcel parcel, byte marker) {
		this(parcel);
	}

	MRCustomStateTextView$SavedState(Parcelable superState) {
		super(superState);
	}

	@Override
	public String toString() {
		return "MRCustomStateTextView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " highLight=" + this.highLight + " currentSelected=" + this.currentSelected;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeValue(Boolean.valueOf(this.highLight));
		parcel.writeValue(Boolean.valueOf(this.currentSelected));
	}
}
