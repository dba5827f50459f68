/*
 * Shows a player status tip in the controller's info view; for Parsing or Opening with non-empty
 * text, the text is first formatted into the readytoplay_tips string resource.
 */
package com.jalronor.android.view.player;

import com.moliexercise.android.R;
import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.util.Utility;

final class ShowStatusTipRunnable implements Runnable {
	final OverlayPlayerController controller;
	final String text;
	final PlayerStatus status;
	
	ShowStatusTipRunnable(OverlayPlayerController controller, String text, PlayerStatus status) {
		this.controller = controller;
		this.text = text;
		this.status = status;
	}
	
	@Override
	public final void run() {
		// Skips silently when the controller has no info view.
		if(controller.infoView != null) {
			String mess = text;
			if (!Utility.stringIsEmpty(mess)
					&& (status == PlayerStatus.Parsing || status == PlayerStatus.Opening))
				mess = String.format(controller.getContext().getString(R.string.readytoplay_tips), mess);
			controller.infoView.showTip(mess);
		}
	}	
};
