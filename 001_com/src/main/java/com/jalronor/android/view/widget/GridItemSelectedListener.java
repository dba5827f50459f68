package com.jalronor.android.view.widget;

import android.view.View;
import android.widget.AdapterView;

final class GridItemSelectedListener implements AdapterView.OnItemSelectedListener {
	// the 1st field
    final SmoothScrollGridVew grid;

    GridItemSelectedListener(SmoothScrollGridVew smoothscrollgridvew)
    {
        this.grid = smoothscrollgridvew;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if(this.grid.itemSelectedListener != null)
            this.grid.itemSelectedListener.onPositionSelected(i);
        // Auto load turns on only when the last item is visible and the selection is in the last
        // rows. Any other selection turns it off.
        if(this.grid.getLastVisiblePosition() == -1 + this.grid.getCount() && this.grid.isInLastRows(i))
            this.grid.autoLoadEnabled = true;
        else
            this.grid.autoLoadEnabled = false;
    }

    public final void onNothingSelected(AdapterView adapterview) {   }
}
