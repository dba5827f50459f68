/*
 * Runnable that reports the grid's first and last visible positions to scrollStateListener. It
 * does nothing while keyDown is set or when no listener is registered.
 */
package com.jalronor.android.view.widget;

final class ScrollUpdateRunnable implements Runnable
{
    final MoliGridView grid;

    ScrollUpdateRunnable(MoliGridView view) {
        this.grid = view;
    }

    public final void run()
    {
        if(!this.grid.keyDown && this.grid.scrollStateListener != null)
            this.grid.scrollStateListener.onVisibleRangeChanged(this.grid.getFirstVisiblePosition(), this.grid.getLastVisiblePosition());
    }
}
