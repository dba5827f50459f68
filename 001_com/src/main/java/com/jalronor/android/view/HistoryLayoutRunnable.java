package com.jalronor.android.view;

import android.widget.RelativeLayout;

/**
 * Rounds the graph layout width up to a multiple of 8 and records its top margin.
 */
final class HistoryLayoutRunnable implements Runnable {
    final LightExerciseHistoryView owner;

    HistoryLayoutRunnable(LightExerciseHistoryView view) {
        this.owner = view;
    }

    @Override
    public final void run() {
        if (owner.graphLayout == null || owner.graphView == null) return;
        int width = owner.graphLayout.getWidth();
        // An unmeasured layout is retried by posting layoutRunnable after 50 ms.
        if (width <= 0) {
            owner.postDelayed(owner.layoutRunnable, 50L);
            return;
        }
        // Width is rounded up to a multiple of 8: 1003 becomes 1008, and the graph view becomes
        // 10/8 of that, 1260.
        int remainder = width % 8;
        if (remainder > 0) {
            width += 8;
            int alignedWidth = width - remainder;
            int graphWidth = alignedWidth * 10 / 8;
            owner.graphLayout.getLayoutParams().width = alignedWidth;
            owner.graphView.getLayoutParams().width = graphWidth;
        }
        // Recorded even when the width was already aligned.
        owner.baseTopMargin = ((RelativeLayout.LayoutParams) owner.graphLayout.getLayoutParams()).topMargin;
    }
}
