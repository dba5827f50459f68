/*
 * Runnable that calls updateItemSize on the grid, but only while the grid is attached.
 */
package com.jalronor.android.view.widget;

final class SelectRunnable implements Runnable
{
	final CustomGridView grid;

    SelectRunnable(CustomGridView view) {
        this.grid = view;
    }

    public final void run() {
        if(this.grid.isAttached())
            this.grid.updateItemSize();
    }
}
