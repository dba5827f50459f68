/*
 * Passes the current play item to the manager's invalid-item handling, unless the hosting activity
 * is finishing.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

final class RetryOpenRunnable implements Runnable {
	final PlayerManager manager;

	RetryOpenRunnable(final PlayerManager nm) {
		this.manager = nm;
	}

	@Override
	public final void run() {
		if (this.manager.context == null || !(this.manager.context instanceof Activity) || !((Activity)this.manager.context).isFinishing()) {
			PlayerManager.onCurrentPlayItemInvalid(this.manager);
		}
	}
}
