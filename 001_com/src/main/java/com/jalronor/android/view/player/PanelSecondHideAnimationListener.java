/*
 * Ends the hide animation of the panel's second view: when it finishes, secondPanelView is set to
 * GONE if present, then the panel is told through onHideFinished.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.view.animation.Animation;

final class PanelSecondHideAnimationListener implements Animation.AnimationListener {
	final PlayerPanelView panel;

	PanelSecondHideAnimationListener(PlayerPanelView _panel) {
		panel = _panel;
	}

	public final void onAnimationEnd(Animation animation) {
		if (panel.secondPanelView != null)
			panel.secondPanelView.setVisibility(View.GONE);
		// Runs even when secondPanelView is null, so the hide always completes for the panel.
		panel.onHideFinished();
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
