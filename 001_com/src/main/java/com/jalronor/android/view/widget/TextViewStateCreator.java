/*
 * Parcelable creator that builds MRCustomStateTextView$SavedState objects from a parcel, always
 * passing a byte of 0, and creates arrays of that type.
 */
package com.jalronor.android.view.widget;

import android.os.Parcel;

final class TextViewStateCreator implements android.os.Parcelable.Creator {

    TextViewStateCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new MRCustomStateTextView$SavedState(parcel, (byte) 0);
    }

    public final Object[] newArray(int size) {
        return new MRCustomStateTextView$SavedState[size];
    }
}
