/*
 * Runs on the UI thread after a source was chosen for the current item. It starts the item through
 * onCurrentPlayItemReady when it now has a video path and no player exists yet, and marks it
 * invalid when the path is still empty.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;

final class SourceRetryRunnable implements Runnable {
	final ParserCallback parent;
	final IUrlParserManagerSource source;
	SourceRetryRunnable(ParserCallback _parent, IUrlParserManagerSource _source) {
		parent = _parent;
		source = _source;
	}

	public final void run() {
		if (parent.player.currentItem != null) {
			// Skipped when the context is a finishing Activity or when the source is no longer the
			// current item.
			if (parent.player.context == null
					|| !(parent.player.context instanceof Activity)
					|| !((Activity) (parent.player.context)).isFinishing()) {
				if (parent.player.currentItem == source) {
					if (!Utility
							.stringIsEmpty(parent.player.currentItem.videoPath)) {
						// When a player already exists, this runnable does nothing.
						if (parent.player.player == null) {
							parent.player.onCurrentPlayItemReady();
						}
					} else
					{
						PlayerManager.onCurrentPlayItemInvalid(parent.player);
					}
				}
			}
		}
	}
}
