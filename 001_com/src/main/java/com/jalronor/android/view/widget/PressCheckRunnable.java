/*
 * Runnable for a press on an MRHorizontalListView. If the list is still pressed at a valid
 * motionPosition, it tries a long press on that child. It clears the pressed state when the long
 * press is handled or when the data has changed.
 */
package com.jalronor.android.view.widget;

import android.view.View;

final class PressCheckRunnable extends WindowAttachChecker implements Runnable {
	// the only field
    final MRHorizontalListView list;

    private PressCheckRunnable(MRHorizontalListView view) {
        super(view, (byte)0);
        this.list = view;
    }

    public final void run() {
        boolean reset = false;
        // Returns early when the press has ended or motionPosition is negative.
        if(!list.isPressed() || this.list.motionPosition < 0)
            return;
        int childIndex = this.list.motionPosition - this.list.firstPosition;
        View pressedView = this.list.getChildAt(childIndex);
        // performLongPress runs only when isAttachedSameWindow() holds. When the data has changed,
        // the press is dropped without trying a long press.
        if(!this.list.dataChanged) {
            if(isAttachedSameWindow())
                reset = list.performLongPress(pressedView, this.list.motionPosition, this.list.motionItemId);
            if(reset) {
                this.list.setPressed(false);
                pressedView.setPressed(false);
            }
        } else {
        	this.list.setPressed(false);
            if(pressedView != null)
                pressedView.setPressed(false);
        }
    }
    
    /**
     * The byte argument is ignored.
     */
    PressCheckRunnable(MRHorizontalListView view, byte marker) {
        this(view);
    }
}
