/*
 * Runnable wrapper that calls updatePanel on the held PlayerPanelView when it runs.
 */
package com.jalronor.android.view.player;

final class PanelUpdateRunnable implements Runnable {
	final PlayerPanelView panel;
	PanelUpdateRunnable(PlayerPanelView _panel) {
		panel = _panel;
	}
	public final void run() {
		panel.updatePanel();
	}
}
