/*
 * Parcelable creator that rebuilds MRCustomStateRelativelayout.SavedState from a parcel and
 * creates arrays of that type; the constructor is always passed a byte of 0.
 */
package com.jalronor.android.view.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class RelativeLayoutStateCreator implements Parcelable.Creator {

    RelativeLayoutStateCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new MRCustomStateRelativelayout.SavedState(parcel, (byte) 0);
    }

    public final Object[] newArray(int size) {
        return new MRCustomStateRelativelayout.SavedState[size];
    }
}
