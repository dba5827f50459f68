/*
 * Key listener for the history list that moves focus to the placeholder view on a left press; all
 * other keys pass on unhandled.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves focus out of the history list when left is pressed.
 */
final class HistoryListKeyListener implements View.OnKeyListener {
    final LightExerciseHistoryListView owner;

    HistoryListKeyListener(LightExerciseHistoryListView view) {
        this.owner = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Both the down and up events of the left key are consumed, so requestFocus runs on each
        // of them.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && owner.placeholderView != null) {
            owner.placeholderView.requestFocus();
            consumed = true;
        }
        return consumed;
    }
}
