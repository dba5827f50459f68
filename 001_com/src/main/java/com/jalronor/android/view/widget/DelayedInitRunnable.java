/*
 * Runnable that sets dataLoaded on the grid it reaches through the given InitSelectionRunnable.
 */
package com.jalronor.android.view.widget;

final class DelayedInitRunnable implements Runnable
{
	final InitSelectionRunnable runnable;

    DelayedInitRunnable(InitSelectionRunnable runnable)
    {
        this.runnable = runnable;
    }

    public final void run() {
        this.runnable.grid.dataLoaded = true;
    }
}
