/*
 * A ListView that limits vertical overscroll to a distance scaled by screen density. When
 * restoreSelection is set, it can put back a saved selection when focus returns. On TV
 * (Utility.isTV()), its touch-mode answer depends only on whether it has focus.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

import com.belnovio.android.util.Utility;

public class BounceListView extends ListView {

    private int bounceDistance;
    private final int bounceBase = 100;

    private boolean restoreSelection;
    private int selectionTop = 0;
    private int savedSelection;

    public BounceListView(Context context) {
        super(context);
        this.initBounceDistance();
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initBounceDistance();
    }

    public BounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initBounceDistance();
    }

    private void initBounceDistance() {
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Converts the 100 dp base to pixels, truncating: density 1.5 gives 150 and density 2.0
        // gives 200.
        this.bounceDistance = (int)(bounceBase * density);
    }

    public boolean isInTouchMode() {
        // On TV the answer depends on focus alone: true while the list is unfocused, false while
        // it has focus.
        return Utility.isTV() ? !hasFocus() : super.isInTouchMode();
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // A saved index is restored only while it lies inside 0..getCount()-1. When it is
        // restored, the super call is skipped, so the default focus handling does not run.
        if (restoreSelection && gainFocus && (this.savedSelection >= 0) && (this.savedSelection < getCount())) {
            setSelection(this.savedSelection);
            return;
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced: the caller's maxOverScrollY is ignored in favour of
        // bounceDistance.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, this.bounceDistance, isTouchEvent);
    }

    public void setSelection(int position) {
        // Position 0 or a zero selectionTop falls through to a plain selection. Otherwise the row
        // is placed selectionTop pixels below the list's top.
        if (restoreSelection && position > 0 && selectionTop > 0)
            setSelectionFromTop(position, selectionTop);
        else
            super.setSelection(position);
    }
}
