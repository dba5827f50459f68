/*
 * Runnable that applies selectedPosition to the inner grid view and logs it. It does so only when
 * the grid view exists, the grid is attached, and selectorMoving is not set.
 */
package com.jalronor.android.view.widget;

import com.belnovio.android.util.Utility;

final class SetSelectionRunnable implements Runnable {

	//The only field
    final CustomGridView grid;

    SetSelectionRunnable(CustomGridView view) {
        this.grid = view;
    }

    public final void run() {
        if(this.grid.gridView != null && !this.grid.selectorMoving && this.grid.isAttached()) {
            this.grid.gridView.setSelection(this.grid.selectedPosition);
            Utility.LogD("CustomGridView", (new StringBuilder()).append("_setSelectionRunnable _selectedPos=").append(this.grid.selectedPosition).toString());
        }
    }
}
