/*
 * Runnable that shows the download help for its view when run, only while config_firstdownload is
 * 0, which is also the value used when the setting is unset.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.settings.ServerSettings;

final class PlayerDownloadCheckRunnable implements Runnable {
	final PlayerDownloadView downloadView;

	PlayerDownloadCheckRunnable(PlayerDownloadView downloadView) {
		this.downloadView = downloadView;
	}

	@Override
	public void run() {
		if (ServerSettings.getConfigInt("config_firstdownload", 0) == 0) { //首次下载
			PlayerDownloadView.showDownloadHelp(downloadView);
		}
	}
}
