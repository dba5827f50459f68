/*
 * Reports PlayerStatus.ParserComplete to the ParserCallback player's listener, and skips the
 * report when no listener is set.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.player.PlayerStatus;

final class ParserCompleteRunnable implements Runnable {
	final ParserCallback parent;
	ParserCompleteRunnable(ParserCallback _parent) {
		parent = _parent;
	}

	public final void run() {
		if (parent.player.listener != null) {
			parent.player.listener.onStatusChanged(PlayerStatus.ParserComplete);
		}
	}
}
