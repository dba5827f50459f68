/*
 * Saves MRHorizontalListView's window attach count so a later check can confirm the view has
 * window focus within that same attachment; saveAttachCount must run first.
 */
package com.jalronor.android.view.widget;

class WindowAttachChecker {
	final MRHorizontalListView listView;
	private int attachCount;

	private WindowAttachChecker(MRHorizontalListView view) {
		listView = view;
	}

	WindowAttachChecker(MRHorizontalListView view, byte marker) {
		this(view);
	}

	public final void saveAttachCount() {
		attachCount = listView.getWindowAttachCount();
	}

	public final boolean isAttachedSameWindow() {
		return listView.hasWindowFocus() && listView.getWindowAttachCount() == attachCount;
	}
}
