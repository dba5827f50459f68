/*
 * Long-click listener for the panel that only returns true, which Android treats as the long click
 * being consumed.
 */
package com.jalronor.android.view.player;

import android.view.View;

final class PanelLongClickListener implements View.OnLongClickListener {
	final PlayerPanelView panel;
	PanelLongClickListener(PlayerPanelView _panel) {
		panel = _panel;
	}

	public final boolean onLongClick(View view) {
		return true;
	}

}
