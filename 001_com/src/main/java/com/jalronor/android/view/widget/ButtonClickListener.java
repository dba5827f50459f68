/*
 * Click handler for ButtonDialog buttons set with a label. It passes the dialog's content view,
 * not the clicked button, to the wrapped listener, then dismisses the dialog.
 */
package com.jalronor.android.view.widget;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	// the 1st field
    final ButtonDialog owner;
    // the 2nd field
    final View.OnClickListener listener;

    ButtonClickListener(ButtonDialog owner, View.OnClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final void onClick(View view) {
        if(this.listener != null)
            this.listener.onClick(this.owner.contentView);
        // Skipped when no dialog has been built yet; an IllegalArgumentException from dismiss is
        // swallowed.
        if(this.owner.dialog != null)
    		try{
                this.owner.dialog.dismiss();
    		} catch (IllegalArgumentException e) {
    		}
    }
}
