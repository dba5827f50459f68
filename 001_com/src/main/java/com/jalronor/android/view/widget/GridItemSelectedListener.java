/*
 * Selection listener for SmoothScrollGridVew that reports the selected position to
 * itemSelectedListener and updates autoLoadEnabled.
 */
package com.jalronor.android.view.widget;

import android.view.View;
import android.widget.AdapterView;

final class GridItemSelectedListener implements AdapterView.OnItemSelectedListener {
	// the 1st field
    final SmoothScrollGridVew grid;

    GridItemSelectedListener(SmoothScrollGridVew view)
    {
        this.grid = view;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        if(this.grid.itemSelectedListener != null)
            this.grid.itemSelectedListener.onPositionSelected(position);
        // True only when the last adapter item is visible and isInLastRows(position) holds. For
        // example, with 40 items the last visible position must be 39.
        if(this.grid.getLastVisiblePosition() == -1 + this.grid.getCount() && this.grid.isInLastRows(position))
            this.grid.autoLoadEnabled = true;
        else
            this.grid.autoLoadEnabled = false;
    }

    public final void onNothingSelected(AdapterView parent) {   }
}
