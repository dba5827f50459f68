/*
 * Click handler for ButtonDialog.setButtonWithText buttons. It hands the dialog's content view to
 * the wrapped listener, if any, then dismisses the dialog once one has been built, ignoring
 * IllegalArgumentException.
 */
package com.jalronor.android.view.widget;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	// the 1st field
    final ButtonDialog owner;
    // the 2nd field
    final View.OnClickListener listener;

    PositiveClickListener(ButtonDialog owner, View.OnClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if(this.listener != null)
            this.listener.onClick(this.owner.contentView);
        if(this.owner.dialog != null)
    		try{
                this.owner.dialog.dismiss();
    		} catch (IllegalArgumentException e) {
    		}
    }
}
