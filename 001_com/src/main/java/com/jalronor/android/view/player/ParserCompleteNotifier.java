/*
 * Posted runnable that reports PlayerStatus.ParserComplete to the listener of the
 * ParsePlayItemCallback's manager, and does nothing when no listener is set.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.player.PlayerStatus;

final class ParserCompleteNotifier implements Runnable {
	final ParsePlayItemCallback parent;
	ParserCompleteNotifier(ParsePlayItemCallback _parent) {
		parent = _parent;
	}

	public final void run() {
		if (parent.manager.listener != null) {
			parent.manager.listener.onStatusChanged(PlayerStatus.ParserComplete);
		}
	}
}
