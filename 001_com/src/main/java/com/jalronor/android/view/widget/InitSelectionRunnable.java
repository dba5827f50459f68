/*
 * Runnable that acts only while the grid is attached. Until columnCount is nonzero, it retries by
 * posting the grid's initSelectionRunnable after 200 ms. It then selects the first item, updates
 * the item size, and sets dataLoaded 100 ms later through DelayedInitRunnable.
 */
package com.jalronor.android.view.widget;

import com.belnovio.android.util.Utility;

final class InitSelectionRunnable implements Runnable
{
	final CustomGridView grid;

    InitSelectionRunnable(CustomGridView view)
    {
        this.grid = view;
    }

    public final void run()
    {
        // When the grid is detached, nothing runs and no retry is posted.
        if(this.grid.isAttached())
        {
            if(this.grid.columnCount == 0)
            {
                this.grid.postDelayed(this.grid.initSelectionRunnable, 200L);
            }
            else
            {
                this.grid.selectFirstItem();
                this.grid.updateItemSize();
                this.grid.postDelayed(new DelayedInitRunnable(this), 100L);
                Utility.LogD("CustomGridView", "end initSelection");
            }
        }
    }
}
