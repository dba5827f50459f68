/*
 * Marks the player's current item invalid after parsing gave no video path and no source.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;

final class ParseFailedRunnable implements Runnable {
	final ParserCallback parent;
	final IUrlParserManagerSource source;
	ParseFailedRunnable(ParserCallback _parent, IUrlParserManagerSource _source) {
		parent = _parent;
		source = _source;
	}

	public final void run() {
		if (parent.player.currentItem != null) {
			if (parent.player.context == null
					|| !(parent.player.context instanceof Activity)
					|| !((Activity) (parent.player.context)).isFinishing()) {
				// The identity check ignores a stale failure when another item became current
				// while parsing ran; a null or non-Activity context still lets this run.
				if (parent.player.currentItem == source) {
					PlayerManager.onCurrentPlayItemInvalid(parent.player);
				}
			}
		}
	}
}
