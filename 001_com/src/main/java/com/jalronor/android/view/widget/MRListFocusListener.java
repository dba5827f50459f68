/*
 * Focus listener for MRListView that shows the selector only while the list holds focus, then
 * passes the new focus state to scrollCallback when one is set.
 */
package com.jalronor.android.view.widget;

import android.view.View;

final class MRListFocusListener implements View.OnFocusChangeListener {
	
	final MRListView listView;
	
	MRListFocusListener(MRListView view) {
		listView = view;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			listView.setSelectorVisible(true);
		}
		else {
			listView.setSelectorVisible(false);
		}
		if(listView.scrollCallback!=null) {
			listView.scrollCallback.onFocusStateChanged(hasFocus);
		}
	}
}
