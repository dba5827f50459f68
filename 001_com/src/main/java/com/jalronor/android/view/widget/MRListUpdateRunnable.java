package com.jalronor.android.view.widget;

final class MRListUpdateRunnable implements Runnable {
	
	final MRListView listView;
	
	MRListUpdateRunnable(MRListView view) {
		 listView = view;
	}

	/**
	 * Delegates entirely to MRListView.access$1700.
	 */
	@Override
	public final void run() {
		MRListView.access$1700(listView);
	}
}
