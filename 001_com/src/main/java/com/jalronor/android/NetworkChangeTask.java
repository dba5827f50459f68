/*
 * Sends ad logs in the background, saves and uploads stats, writes pending log lines and reloads
 * IP info, in that order.
 */
package com.jalronor.android;

import com.jalronor.android.settings.ServerSettings;

final class NetworkChangeTask implements Runnable
{
	final NetworkStatusChangeBroadcastReceiver receiver;
	NetworkChangeTask(NetworkStatusChangeBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		LogHelper.sendLogsInBackground();
		StatHelper.flush();
		LogHelper.flush();

		ServerSettings.loadIpInfo();
	}
}
