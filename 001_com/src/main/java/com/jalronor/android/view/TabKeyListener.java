/*
 * Key listener that consumes both down and up events of the right key whenever a list is present,
 * moving focus to the header view only on key down; other keys pass through.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves focus out of the tab list when right is pressed.
 */
final class TabKeyListener implements View.OnKeyListener {
    final TabListView owner;

    TabKeyListener(TabListView view) {
        this.owner = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (owner.listView != null && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            consumed = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && owner.headerView != null) {
                owner.headerView.requestFocus();
            }
        }
        return consumed;
    }
}
