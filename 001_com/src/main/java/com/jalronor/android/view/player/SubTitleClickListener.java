/*
 * Applies the subtitle chosen earlier in the dialog and plays the current item again.
 */
package com.jalronor.android.view.player;

import android.view.View;

import com.moliexercise.android.R;

final class SubTitleClickListener implements View.OnClickListener {
	final PlayerManager manager;
	final String[] subTitles;

	SubTitleClickListener(final PlayerManager nm, final String[] s) {
		super();
		this.manager = nm;
		this.subTitles = s;
	}

	@Override
	public final void onClick(final View v) {
		// subtitleChoice must be a valid index into subTitles; an entry equal to the subtitle
		// setting title string means no subtitle and is stored as empty.
		final String subTitleUrl = subTitles[this.manager.subtitleChoice];
		this.manager.currentItem.subTitle = (subTitleUrl.equals(this.manager.context.getResources().getString(R.string.setting_subtitle_title)) ? "" : subTitleUrl);
		this.manager.currentItem.isSubTitleReady = true;
		this.manager.playPlayItem();
	}
}
