package com.jalronor.android.view;

import android.view.View;

/**
 * Updates focus state and selection when the history list's focus changes.
 */
final class HistoryListFocusListener implements View.OnFocusChangeListener {
    final LightExerciseHistoryListView owner;

    HistoryListFocusListener(LightExerciseHistoryListView view) {
        this.owner = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        owner.setFocusState(hasFocus);
        // Selection resets now and updateRunnable runs 100 ms later. The external listener is
        // always notified afterwards, even with no list.
        if (owner.listView != null) {
            LightExerciseHistoryListView.resetSelection(owner);
            owner.listView.postDelayed(owner.updateRunnable, 100L);
        }
        if (owner.focusChangeListener != null) {
            owner.focusChangeListener.onFocusChange(v, hasFocus);
        }
    }
}
