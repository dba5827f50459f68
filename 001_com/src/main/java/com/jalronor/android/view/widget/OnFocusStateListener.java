/*
 * Callback told whether a view gained or lost focus; MRListView's focus listener calls it.
 */
package com.jalronor.android.view.widget;

public interface OnFocusStateListener {
	public void onFocusStateChanged(boolean focused);
}
