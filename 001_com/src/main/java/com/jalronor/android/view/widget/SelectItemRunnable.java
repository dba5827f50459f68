/*
 * Runnable that acts only while the MoliGridView is attached. It moves the forced selection from
 * the stored item view to the view now selected, stores that view, and notifies
 * itemSelectedListener with the position and id.
 */
package com.jalronor.android.view.widget;

final class SelectItemRunnable implements Runnable
{
    ///The 1st field
    final MoliGridView grid;

    SelectItemRunnable(MoliGridView view) {
        this.grid = view;
    }

    public final void run()
    {
        MoliGridItemView view;
        if(this.grid.isAttached())
        {
            if(this.grid.selectedItemView != null)
                this.grid.selectedItemView.setSelectedForce(false);
            // Null when nothing is selected. The stored view is then cleared, and the listener
            // still receives a null view.
            view = (MoliGridItemView)this.grid.getSelectedView();
            if(view != null)
                view.setSelectedForce(true);
            this.grid.selectedItemView = view;
            if(this.grid.itemSelectedListener != null)
                this.grid.itemSelectedListener.onItemSelected(this.grid, this.grid.selectedItemView, this.grid.selectedPosition, this.grid.getSelectedItemId());
        }
    }
}
