/*
 * Click handler that dismisses the ButtonDialog's dialog, if one exists, and ignores
 * IllegalArgumentException.
 */
package com.jalronor.android.view.widget;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	// the 1st field
    final ButtonDialog owner;
    // the 2nd field
    final View.OnClickListener listener;

    /**
     * No caller listener is taken and the listener field is fixed to null, so a click only
     * dismisses the dialog.
     */
    CloseClickListener(ButtonDialog owner) {
        this.owner = owner;
        this.listener = null;
    }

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
