/*
 * Focus listener that lifts the graph layout by a dimension offset while the view has focus and
 * restores the recorded base top margin when focus leaves.
 */
package com.jalronor.android.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;

/**
 * Adjusts graph layout offset on focus change.
 */
final class HistoryFocusMarginListener implements View.OnFocusChangeListener {
    final LightExerciseHistoryView owner;

    HistoryFocusMarginListener(LightExerciseHistoryView view) {
        this.owner = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // A zero baseTopMargin skips the change, so the layout only moves once a non-zero base
        // margin is stored.
        if (owner.graphLayout != null && owner.historyList != null && owner.baseTopMargin != 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) owner.graphLayout.getLayoutParams();
            int offset = hasFocus ? owner.getResources().getDimensionPixelOffset(R.dimen.dp_200) : 0;
            lp.topMargin = hasFocus ? owner.baseTopMargin - offset : owner.baseTopMargin;
            owner.graphLayout.setLayoutParams(lp);
        }
    }
}
