/*
 * Runnable that calls initLayout on the grid, but only while the grid is attached.
 */
package com.jalronor.android.view.widget;

final class ScrollRunnable2 implements Runnable {
    //The 1st field
	final CustomGridView grid;

    ScrollRunnable2(CustomGridView view)
    {
        this.grid = view;
    }

    public final void run()
    {
        if(this.grid.isAttached())
            this.grid.initLayout();
    }
}
