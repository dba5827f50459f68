/*
 * Runs on the UI thread after a parser success picked a source for the current item. It reports
 * that item ready when it has a video path, or invalid otherwise.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;

final class ParseSuccessRunnable implements Runnable {
	final ParsePlayItemCallback parent;
	final IUrlParserManagerSource source;

	ParseSuccessRunnable(final ParsePlayItemCallback p, IUrlParserManagerSource source) {
		this.parent = p;
		this.source = source;
	}

	@Override
	public final void run() {
		// Skipped if another item became current or the activity is finishing; a null context
		// still lets it run.
		if (this.parent.manager.currentItem != null && (this.parent.manager.context == null || !(this.parent.manager.context instanceof Activity) || !((Activity)this.parent.manager.context).isFinishing()) && this.parent.manager.currentItem == this.source) {
			if (!Utility.stringIsEmpty(this.parent.playItem.videoPath)) {
				this.parent.manager.onCurrentPlayItemReady();
			} else {
				PlayerManager.onCurrentPlayItemInvalid(this.parent.manager);
			}
		}
	}

}
