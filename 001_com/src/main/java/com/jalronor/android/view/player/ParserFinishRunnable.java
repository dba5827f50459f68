/*
 * Marks the manager's current item invalid after a ParsePlayItemCallback finished without a usable
 * result, but only if that source is still the current item.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

import com.jalronor.android.model.WebVideoUrlParserManager.IUrlParserManagerSource;

final class ParserFinishRunnable implements Runnable {
	final IUrlParserManagerSource source;
	final ParsePlayItemCallback parent;
	ParserFinishRunnable(ParsePlayItemCallback _parent, IUrlParserManagerSource _source) {
		parent = _parent;
		source = _source;
	}

	public final void run() {
		if (parent.manager.currentItem != null) {
			// Work is skipped only when the context is a finishing Activity; a null or
			// non-Activity context still proceeds to the identity check.
			if (parent.manager.context == null
					|| !(parent.manager.context instanceof Activity)
					|| !((Activity) parent.manager.context).isFinishing()) {
				if (parent.manager.currentItem == source) {
					PlayerManager.onCurrentPlayItemInvalid(parent.manager);
				}
			}
		}
	}
}
