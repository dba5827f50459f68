/*
 * Focus listener that shows the grid's selector while the grid holds focus and hides it when focus
 * leaves, passing the focus flag straight through.
 */
package com.jalronor.android.view;

import android.view.View;

/**
 * Shows or hides the selector when grid focus changes.
 */
final class GridFocusListener implements View.OnFocusChangeListener {
    final VideoListGridView owner;

    GridFocusListener(VideoListGridView view) {
        this.owner = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.setSelectorVisible(true);
        } else {
            owner.setSelectorVisible(false);
        }
    }
}
