package com.jalronor.android.view.widget;

import android.view.KeyEvent;
import android.view.View;

final class CustomGridKeyListener implements View.OnKeyListener {
	
	final CustomGridView grid;
	
	CustomGridKeyListener(CustomGridView view) {
		grid = view;
	}

	/**
	 * The grid's access$1300 runs first. Its keyListener sees only keys that call did not take.
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		return CustomGridView.access$1300(grid, keyCode, event) || (grid.keyListener != null && grid.keyListener.onKey(v, keyCode, event));
	}
	
}
