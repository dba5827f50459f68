/*
 * Runs on the UI thread after all parsers have finished and the first source was selected. It
 * reports the item ready if that selection gave it a video path, or invalid if it did not.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;

final class ParseCompleteRunnable implements Runnable {
	final ParsePlayItemCallback parent;
	final IUrlParserManagerSource source;

	ParseCompleteRunnable(final ParsePlayItemCallback p, final IUrlParserManagerSource source) {
		this.parent = p;
		this.source = source;
	}

	@Override
	public final void run() {
		// Does nothing if another item became current after posting or the activity is finishing.
		if (this.parent.manager.currentItem != null && (this.parent.manager.context == null || !(this.parent.manager.context instanceof Activity) || !((Activity)this.parent.manager.context).isFinishing()) && this.parent.manager.currentItem == this.source) {
			if (!Utility.stringIsEmpty(this.parent.playItem.videoPath)) {
				this.parent.manager.onCurrentPlayItemReady();
			} else {
				PlayerManager.onCurrentPlayItemInvalid(this.parent.manager);
			}
		}
	}

}
