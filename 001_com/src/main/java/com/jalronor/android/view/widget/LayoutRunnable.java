/*
 * Runnable that calls updateHighlight(true) on the grid, but only while the grid is attached.
 */
package com.jalronor.android.view.widget;

final class LayoutRunnable implements Runnable
{
	final CustomGridView grid;

    LayoutRunnable(CustomGridView view) {
        this.grid = view;
    }

    public final void run() {
        if(this.grid.isAttached())
            this.grid.updateHighlight(true);
    }
}
