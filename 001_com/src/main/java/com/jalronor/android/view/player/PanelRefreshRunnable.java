/*
 * Wraps updatePanel on the held PlayerPanelView in a Runnable so it can be posted and run later.
 */
package com.jalronor.android.view.player;

final class PanelRefreshRunnable implements Runnable {
	final PlayerPanelView panel;
	PanelRefreshRunnable(PlayerPanelView _panel) {
		panel = _panel;
	}

	public final void run() {
		panel.updatePanel();
	}
}
