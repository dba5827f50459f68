package com.jalronor.android.view.widget;

import android.view.KeyEvent;
import android.view.View;

final class CustomGridKeyListener implements View.OnKeyListener {
	
	final CustomGridView grid;
	
	CustomGridKeyListener(CustomGridView view) {
		grid = view;
	}

	/**
	 * The grid's handleDirectionKey runs first. Its keyListener sees only keys that call did not take.
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		return grid.handleDirectionKey(keyCode, event) || (grid.keyListener != null && grid.keyListener.onKey(v, keyCode, event));
	}
	
}
