/*
 * Ends the panel's first hide animation: when the animation finishes, panelView is set to GONE if
 * it exists, then the panel is told through onHideFinished.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.view.animation.Animation;

final class PanelHideAnimationListener implements Animation.AnimationListener {
	final PlayerPanelView panel;
	PanelHideAnimationListener(PlayerPanelView _panel) {
		panel = _panel;
	}

	public final void onAnimationEnd(Animation animation) {
		if (panel.panelView != null)
			panel.panelView.setVisibility(View.GONE);
		// Called even when panelView is null, so the panel always learns that the hide ended.
		panel.onHideFinished();
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
