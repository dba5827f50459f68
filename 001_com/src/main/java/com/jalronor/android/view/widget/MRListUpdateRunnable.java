/*
 * Runnable that holds an MRListView so its visible-row measurement can be run later from a message
 * queue.
 */
package com.jalronor.android.view.widget;

final class MRListUpdateRunnable implements Runnable {
	
	final MRListView listView;
	
	MRListUpdateRunnable(MRListView view) {
		 listView = view;
	}

	/**
	 * Delegates entirely to MRListView.measureVisibleRows.
	 */
	@Override
	public final void run() {
		MRListView.measureVisibleRows(listView);
	}
}
