/*
 * Runnable that ends a touch on an MRHorizontalListView. It sets touchMode to -1 and unpresses the
 * list and the child view. It runs the click runnable only if the data is unchanged, then calls
 * clearTouchModeReset.
 */
package com.jalronor.android.view.widget;

import android.view.View;

final class PressResetRunnable implements Runnable {
	// the 1st field
    final MRHorizontalListView list;
    // the 2nd field
    final View view;
    //the 3rd field
    final ItemClickRunnable listener;
    

    PressResetRunnable(MRHorizontalListView list, View view, ItemClickRunnable clickRunnable)
    {
        this.list = list;
        this.view = view;
        this.listener = clickRunnable;
    }

    public final void run() {
    	list.touchMode = -1;
        list.setPressed(false);
        view.setPressed(false);
        if(!list.dataChanged && listener != null) {
            listener.run();
        }
        list.clearTouchModeReset();
    }
}
