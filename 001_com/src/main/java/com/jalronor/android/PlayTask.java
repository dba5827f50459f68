/*
 * Sends event code 1000 with no payload to the player controller. OperationHandler posts it on the
 * UI thread for play requests.
 */
package com.jalronor.android;

import com.jalronor.android.view.player.PlayerController;

final class PlayTask implements Runnable
{
	final PlayerController controller;

	PlayTask(PlayerController controller)
	{
		this.controller = controller;
	}

	public final void run()
	{
		controller.onEvent(1000, null);
	}
}
