/*
 * Key listener that forwards key down and key up events to whichever row the list reports as
 * selected and returns that row's result.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Forwards key events to the selected setting view in the list.
 */
final class SettingKeyListener implements View.OnKeyListener {
    final SettingListView owner;

    SettingKeyListener(SettingListView view) {
        this.owner = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (owner.listView != null) {
            View selected = owner.listView.getSelectedView();
            if (selected != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return selected.onKeyDown(keyCode, event);
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return selected.onKeyUp(keyCode, event);
                }
            }
        }
        // With no list, no selected row, or any other action, the key is left unhandled.
        return false;
    }
}
