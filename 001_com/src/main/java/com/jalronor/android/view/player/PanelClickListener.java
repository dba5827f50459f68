/*
 * Click listener holding a PlayerPanelView whose onClick takes no action.
 */
package com.jalronor.android.view.player;

import android.view.View;

final class PanelClickListener implements android.view.View.OnClickListener {
	final PlayerPanelView panel;
	PanelClickListener(PlayerPanelView _panel) {
		panel = _panel;
	}

	public final void onClick(View view) {
	}
}
