/*
 * Stores the index chosen in a dialog as the manager's subtitle choice, which
 * SubTitleClickListener later uses to pick the subtitle entry.
 */
package com.jalronor.android.view.player;

import android.content.DialogInterface;

final class SelectIndexClickListener implements DialogInterface.OnClickListener {
	final PlayerManager manager;

	SelectIndexClickListener(final PlayerManager nm) {
		super();
		this.manager = nm;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.manager.subtitleChoice = which;
	}
}
