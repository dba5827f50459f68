/*
 * Keeps an MRHorizontalListView in step with its adapter. onChanged recounts the items, then
 * either restores the state saved at invalidation or resets the list. onInvalidated saves state
 * when saveStateEnabled is set, zeroes the count and clears the positions. Both end with
 * onDataSetUpdated and requestLayout.
 */
package com.jalronor.android.view.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;

final class AdapterDataObserver extends DataSetObserver {
	// the 1st field
    final MRHorizontalListView list;
    /**
     * Set in onInvalidated and kept until an onChanged sees the count go from 0 to above 0. It is
     * nulled once it has been restored.
     */
    private Parcelable savedState;

	private AdapterDataObserver(MRHorizontalListView view) {
        super();
        savedState = null;
        this.list = view;
    }

    /**
     * The byte argument is ignored; it only leads to the private constructor.
     */
    AdapterDataObserver(MRHorizontalListView view, byte marker) {
        this(view);
    }

	@Override
	public final void onChanged() {
        list.markDataChanged();
        list.oldItemCount = list.itemCount;
        list.itemCount = list.getListAdapter().getCount();
        // Example: invalidating with 5 items saves state and sets itemCount to 0, and a later
        // change back to 5 items restores that state. Any other change, such as 3 items to 4,
        // resets the list.
        if(list.saveStateEnabled && savedState != null && list.oldItemCount == 0 && list.itemCount > 0) {
            list.onRestoreInstanceState(savedState);
            savedState = null;
        } else {
            list.reset();
        }
        list.onDataSetUpdated();
        list.requestLayout();
    }

    public final void onInvalidated() {
        list.markDataChanged();
        if(list.saveStateEnabled)
            savedState = list.onSaveInstanceState();
        list.oldItemCount = list.itemCount;
        list.itemCount = 0;
        list.clearFirstPosition();
        list.clearSelectedPosition();
        list.clearNextSelectedPosition();
        list.clearSelectedRowId();
        list.resetScrollState();
        list.onDataSetUpdated();
        list.requestLayout();
    }
}
