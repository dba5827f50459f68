/*
 * Shows a status tip on the controller's info view when run. For the Parsing and Opening statuses,
 * a non-empty text is inserted into the readytoplay_tips string resource; other statuses and empty
 * text are shown unchanged.
 */
package com.jalronor.android.view.player;

import com.moliexercise.android.R;
import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.util.Utility;

final class PlayerStatusTipRunnable implements Runnable {
	final PlayerController controller;
	final String text;

	final PlayerStatus status;

	PlayerStatusTipRunnable(PlayerController controller, String text, PlayerStatus status) {
		this.controller = controller;
		this.text = text;
		this.status = status;
	}

	@Override
	public void run() {
		// Nothing is shown if the info view is gone.
		if (controller.infoView != null) {
			String desc = text;
			if (!Utility.stringIsEmpty(text) && (status == PlayerStatus.Parsing || status == PlayerStatus.Opening)) {
				desc = String.format(controller.getContext().getString(R.string.readytoplay_tips), text);
			}
			controller.infoView.showTip(desc);
		}
	}
}
