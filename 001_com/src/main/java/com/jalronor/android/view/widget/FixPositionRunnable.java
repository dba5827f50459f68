/*
 * Runnable that acts only when the grid view exists and the grid is attached. It logs the current
 * selection, then reselects selectedPosition with an offset of itemHeight times currentRow.
 */
package com.jalronor.android.view.widget;

import com.belnovio.android.util.Utility;

final class FixPositionRunnable implements Runnable {
	final CustomGridView grid;

    FixPositionRunnable(CustomGridView view) {
        this.grid = view;
    }

    public final void run() {
        if(this.grid.gridView != null && this.grid.isAttached())
        {
            Utility.LogD("CustomGridView", String.format("_fixPosRunnable selectedPos=%d, selectorRow=%d, selectorColumn=%d", new Object[] {
                                                                       Integer.valueOf(this.grid.selectedPosition), Integer.valueOf(this.grid.currentRow), Integer.valueOf(this.grid.currentColumn)
                                                                   }));
            // Example: with itemHeight 120 and currentRow 2, the offset passed is 240.
            this.grid.selectPosition(this.grid.selectedPosition, this.grid.itemHeight * this.grid.currentRow);
        }
    }
}
