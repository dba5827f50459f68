/*
 * Runnable that waits on MRHorizontalListView's dataChanged flag by re-posting itself while an
 * adapter exists. It stops silently if there is no adapter, and once the flag clears it fires the
 * selection and accessibility callbacks.
 */
package com.jalronor.android.view.widget;

final class ScrollRunnable implements Runnable {
	
	final MRHorizontalListView listView;
	private ScrollRunnable(MRHorizontalListView view) {
		listView = view;
	}

	ScrollRunnable(MRHorizontalListView view, byte marker) {
		this(view);
	}

	@Override
	public final void run() {
		if (listView.dataChanged) {
			if (listView.adapter != null) {
				listView.post(this);
			}
		} else {
			listView.fireOnSelected();
			listView.fireAccessibilityOnSelected();
		}
	}
}
