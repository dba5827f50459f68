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
        owner.setSelectorVisible(hasFocus);
        // The busy flag clears now and deferredRunnable reapplies the selection 100 ms later. The
        // external listener is always notified afterwards, even with no list.
        if (owner.listView != null) {
            LightExerciseHistoryListView.clearBusy(owner);
            owner.listView.postDelayed(owner.deferredRunnable, 100L);
        }
        if (owner.focusChangeListener != null) {
            owner.focusChangeListener.onFocusChange(v, hasFocus);
        }
    }
}
