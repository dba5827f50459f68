/*
 * Parcelable creator that rebuilds MRHorizontalListView.SavedState from a parcel and makes arrays
 * of that type.
 */
package com.jalronor.android.view.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new MRHorizontalListView.SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MRHorizontalListView.SavedState[size];
    }
}
