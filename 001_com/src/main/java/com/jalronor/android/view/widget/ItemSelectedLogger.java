package com.jalronor.android.view.widget;

import android.view.View;
import android.widget.AdapterView;

import com.belnovio.android.util.Utility;

/**
 * Logs each selection and marks it as applied (selectorMoving), so the grid takes keys again.
 * Losing the selection leaves the selector where it is.
 */
final class ItemSelectedLogger implements AdapterView.OnItemSelectedListener {
	final CustomGridView grid;

    ItemSelectedLogger(CustomGridView view) {
        this.grid = view;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        Utility.LogD("CustomGridView", (new StringBuilder()).append("onItemSelected pos = ").append(position).toString());
        this.grid.selectorMoving = true;
    }

    public final void onNothingSelected(AdapterView parent) {

    }
}
