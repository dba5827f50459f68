/*
 * Handles a click on the bottom view by copying the listener's playing state into the view and
 * reporting it as an event code.
 */
package com.jalronor.android.view.player;

import android.view.View;

final class BottomViewClickListener implements View.OnClickListener {
	final BottomView bottomView;

	BottomViewClickListener(final BottomView bv) {
		super();
		this.bottomView = bv;
	}

	@Override
	public final void onClick(View v) {
		// Nothing happens when no listener is set or the player is not yet ready.
		if (this.bottomView.listener != null && this.bottomView.listener.isPlayerReady()) {
			this.bottomView.setPlaying(this.bottomView.listener.isPlaying());
			this.bottomView.listener.onEvent((this.bottomView.listener.isPlaying() ? 1001 : 1000), null);
		}
	}

}
