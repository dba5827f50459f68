/*
 * Runnable that snaps MRListView's inner list so that topPosition sits currentPosition times
 * itemHeight from the top, doing nothing while the inner list is null.
 */
package com.jalronor.android.view.widget;

import com.belnovio.android.util.Utility;

final class MRListSelectRunnable implements Runnable {
	
	final MRListView listView;

	MRListSelectRunnable(MRListView view) {
		listView = view;
	}

	@Override
	public final void run() {
		if(listView.listView!=null) {
			Utility.LogD("Debug", "run" );
			listView.listView.setSelectionFromTop(listView.topPosition, listView.currentPosition*listView.itemHeight);
		}
	}
}
