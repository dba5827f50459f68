package com.jalronor.android.view.widget;

import android.view.View;

final class LongPressRunnable extends WindowAttachChecker implements Runnable {
	// the only field
    final MRHorizontalListView list;

    private LongPressRunnable(MRHorizontalListView view) {
        super(view, (byte)0);
        this.list = view;
    }

    public final void run() {
        boolean handled = false;
        int position = this.list.selectedPosition;
        // The child index is the selected position minus the first visible position. Nothing
        // happens when that child is off screen.
        View child = list.getChildAt(position - list.firstPosition);
        if(child != null) {
            long id = this.list.adapter.getItemId(this.list.selectedPosition);
            // Long press fires only when isAttachedSameWindow() holds and the data is unchanged. If
            // it is handled, the press is cleared; otherwise touchMode becomes 2.
            if(isAttachedSameWindow() && !this.list.dataChanged)
                handled = list.performLongPress(child, position, id);
            if(handled) {
            	this.list.touchMode = -1;
                this.list.setPressed(false);
                child.setPressed(false);
            } else {
            	this.list.touchMode = 2;
            }
        }
    }
    
    LongPressRunnable(MRHorizontalListView view, byte marker) {
        this(view);
    }
}
