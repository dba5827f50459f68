package com.jalronor.android.view.widget;

import android.view.View;

final class LongPressRunnable extends WindowAttachChecker implements Runnable {
	// the only field
    final MRHorizontalListView list;

    private LongPressRunnable(MRHorizontalListView mrhorizontallistview) {
        super(mrhorizontallistview, (byte)0);
        this.list = mrhorizontallistview;
    }

    public final void run() {
        boolean flag = false;
        int position = this.list.selectedPosition;
        // The child index is the selected position minus the first visible position. Nothing
        // happens when that child is off screen.
        View child = list.getChildAt(position - list.firstPosition);
        if(child != null) {
            long l = this.list.adapter.getItemId(this.list.selectedPosition);
            // Long press fires only when isAttachedSameWindow() holds and the data is unchanged. If
            // it is handled, the press is cleared; otherwise touchMode becomes 2.
            if(isAttachedSameWindow() && !this.list.dataChanged)
                flag = list.performLongPress(child, position, l);
            if(flag) {
            	this.list.touchMode = -1;
                this.list.setPressed(false);
                child.setPressed(false);
            } else {
            	this.list.touchMode = 2;
            }
        }
    }
    
    LongPressRunnable(MRHorizontalListView mrhorizontallistview, byte byte1) {
        this(mrhorizontallistview);
    }
}
