package com.jalronor.android.view.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * Turns a list row click into a DialogInterface click, with a null dialog and the row position as
 * which.
 */
final class ItemClickForwarder implements android.widget.AdapterView.OnItemClickListener {
	// the 1st field
	final ButtonDialog owner;
	// the 2nd field
	final DialogInterface.OnClickListener listener;

	ItemClickForwarder(ButtonDialog buttondialog, DialogInterface.OnClickListener onclicklistener) {
		this.owner = buttondialog;
		this.listener = onclicklistener;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (this.listener != null)
			listener.onClick(null, i);
	}
}
