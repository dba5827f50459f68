/*
 * Long-click listener for the panel's second view that only returns true, which marks the long
 * click as consumed.
 */
package com.jalronor.android.view.player;

import android.view.View;

final class PanelSecondLongClickListener implements View.OnLongClickListener {
	final PlayerPanelView panel;
	PanelSecondLongClickListener(PlayerPanelView _panel) {
		panel = _panel;
	}

	public final boolean onLongClick(View view) {
		return true;
	}

}
