/*
 * Clears the current item's subtitle, marks its subtitle as ready and asks the manager to play
 * that item again; the current item must be non-null.
 */
package com.jalronor.android.view.player;

import android.view.View;

final class ClearSubTitleClickListener implements View.OnClickListener {
	final PlayerManager manager;

	ClearSubTitleClickListener(final PlayerManager nm) {
		super();
		this.manager = nm;
	}

	@Override
	public final void onClick(final View v) {
		this.manager.currentItem.subTitle = "";
		this.manager.currentItem.isSubTitleReady = true;
		this.manager.playPlayItem();
	}
}
