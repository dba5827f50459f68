/*
 * Item click handler for ButtonDialog.setItems. It forwards only the position to a DialogInterface
 * listener, passing null for the dialog, and does not dismiss the dialog.
 */
package com.jalronor.android.view.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements android.widget.AdapterView.OnItemClickListener {
	// the 1st field
	final ButtonDialog owner;
	// the 2nd field
	final DialogInterface.OnClickListener listener;

	ItemClickForwarder(ButtonDialog owner, DialogInterface.OnClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (this.listener != null)
			listener.onClick(null, position);
	}
}
