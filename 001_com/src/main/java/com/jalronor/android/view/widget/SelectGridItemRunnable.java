/*
 * Runnable that moves the selected look in an MRGridView. It clears the look on the item view
 * stored earlier, applies it to the view now selected, stores that view, and notifies
 * onItemSelectedListener with the selected position and id.
 */
package com.jalronor.android.view.widget;

final class SelectGridItemRunnable implements Runnable
{
	final MRGridView grid;

    SelectGridItemRunnable(MRGridView view)
    {
        this.grid = view;
    }

    public final void run()
    {
        if(this.grid.selectedItemView != null)
        	this.grid.selectedItemView.applySelected(false);
        // The cast requires the selected child to be an MRGridItemView.
        MRGridItemView itemView = (MRGridItemView)this.grid.getSelectedView();
        if(itemView != null)
            itemView.applySelected(true);
        this.grid.selectedItemView = itemView;
        if(this.grid.onItemSelectedListener != null)
            this.grid.onItemSelectedListener.onItemSelected(this.grid, this.grid.selectedItemView, this.grid.selectedPosition, this.grid.getSelectedItemId());
    }
}
