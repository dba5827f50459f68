/*
 * Click listener for the panel's second view, holding a PlayerPanelView; onClick takes no action.
 */
package com.jalronor.android.view.player;

import android.view.View;

final class PanelSecondClickListener implements android.view.View.OnClickListener {
	final PlayerPanelView panel;
	PanelSecondClickListener(PlayerPanelView _panel) {
		panel = _panel;
	}

	public final void onClick(View view) {
	}
}
