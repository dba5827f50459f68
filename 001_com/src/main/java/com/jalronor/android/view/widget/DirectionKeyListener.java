/*
 * Key listener for a CustomGridView that consumes all four D-pad directions while gridView is
 * non-null. On key down, left moves focus to headerView, right to footerView, up to loadingView
 * and down to emptyView. Other keys, or a null gridView, return false so that default handling
 * continues.
 */
package com.jalronor.android.view.widget;

import android.view.KeyEvent;
import android.view.View;

final class DirectionKeyListener implements View.OnKeyListener {
	// the 1st field
    final CustomGridView grid;

    DirectionKeyListener(CustomGridView view) {
        this.grid = view;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if(this.grid.gridView != null)
        {
            boolean handled = false;
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN && this.grid.headerView != null)
                    this.grid.headerView.requestFocus();
                // Set even for key-up events and when the target view is null, so those events are
                // consumed too.
                handled = true;
            } else
            if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN && this.grid.footerView != null)
                    this.grid.footerView.requestFocus();
                handled = true;
            } else
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN && this.grid.loadingView != null)
                    this.grid.loadingView.requestFocus();
                handled = true;
            } else
            if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN && this.grid.emptyView != null)
                    this.grid.emptyView.requestFocus();
                handled = true;
            }
            if(handled)
                return true;
        }
        return false;
    }
}
