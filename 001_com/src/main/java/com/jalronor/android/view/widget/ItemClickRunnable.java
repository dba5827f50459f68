package com.jalronor.android.view.widget;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Clicks the item at clickPosition, unless the data changed or the list moved to another window
 * since saveAttachCount.
 */
final class ItemClickRunnable extends WindowAttachChecker implements Runnable {
	final MRHorizontalListView list;
	int clickPosition;

	ItemClickRunnable(MRHorizontalListView view) {
		super(view, (byte) 0);
		list = view;
	}

	public final void run() {
		ListAdapter adapter = list.adapter;
		int position = clickPosition;
		if (list.dataChanged || adapter == null || position < 0 || position >= list.itemCount || !isAttachedSameWindow())
			return;
		View child = list.getChildAt(position - list.firstPosition);
		if (child != null)
			list.performItemClick(child, position, adapter.getItemId(position));
	}
}
