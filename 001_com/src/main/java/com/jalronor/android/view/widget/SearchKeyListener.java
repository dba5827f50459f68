/*
 * Dialog key listener that consumes the search key and returns false for every other key, so those
 * keep their default handling.
 */
package com.jalronor.android.view.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
	//the only field
    final ButtonDialog owner;

    SearchKeyListener(ButtonDialog owner) {
        this.owner = owner;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_SEARCH);
    }
}
