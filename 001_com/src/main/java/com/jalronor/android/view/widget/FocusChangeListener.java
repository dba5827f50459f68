/*
 * Focus listener that shows the grid's selector while the grid has focus and hides it otherwise.
 */
package com.jalronor.android.view.widget;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
	// the 1st field
    final CustomGridView grid;

    FocusChangeListener(CustomGridView view) {
        this.grid = view;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus)
        {
            // When focus arrives before the layout is ready, the retry count resets and
            // initRunnable is posted again for 30 ms later. Removing it first leaves only one
            // pending copy.
            if(!this.grid.layoutReady)
            {
                this.grid.retryCount = 0;
                this.grid.removeCallbacks(this.grid.initRunnable);
                this.grid.postDelayed(this.grid.initRunnable, 30L);
            }
            this.grid.setSelectorVisible(true);
        } else
        {
            this.grid.setSelectorVisible(false);
        }
    }
}
