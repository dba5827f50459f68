package com.jalronor.android.view.widget;

import android.view.KeyEvent;
import android.view.View;

final class DirectionKeyListener implements View.OnKeyListener {
	// the 1st field
    final CustomGridView grid;

    DirectionKeyListener(CustomGridView customgridview) {
        this.grid = customgridview;
    }

    /**
     * Consumes all four arrow keys, both down and up, so the grid's own navigation never sees
     * them. Focus moves only on key down: left to the header, right to the footer, up to the
     * loading view, down to the empty view. A missing target still consumes the key. With no
     * gridView, nothing is consumed.
     */
    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        if(this.grid.gridView != null)
        {
            boolean flag = false;
            if(i == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                if(keyevent.getAction() == KeyEvent.ACTION_DOWN && this.grid.headerView != null)
                    this.grid.headerView.requestFocus();
                flag = true;
            } else
            if(i == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                if(keyevent.getAction() == KeyEvent.ACTION_DOWN && this.grid.footerView != null)
                    this.grid.footerView.requestFocus();
                flag = true;
            } else
            if(i == KeyEvent.KEYCODE_DPAD_UP)
            {
                if(keyevent.getAction() == KeyEvent.ACTION_DOWN && this.grid.loadingView != null)
                    this.grid.loadingView.requestFocus();
                flag = true;
            } else
            if(i == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                if(keyevent.getAction() == KeyEvent.ACTION_DOWN && this.grid.emptyView != null)
                    this.grid.emptyView.requestFocus();
                flag = true;
            }
            if(flag)
                return true;
        }
        return false;
    }
}
