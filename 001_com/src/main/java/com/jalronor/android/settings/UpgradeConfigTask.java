/*
 * Background task used by refreshSettings before the settings request time: it replays the cached
 * upgrade JSON through UpgradeHandler.checkUpgrade, doing nothing if parsing fails.
 */
package com.jalronor.android.settings;

import com.belnovio.android.util.Utility;
import com.jalronor.android.UpgradeHandler;

import org.json.JSONObject;

final class UpgradeConfigTask implements Runnable {
	@Override
	public void run() {
		String upgradeData = ServerSettings.getConfig("config_upgrade_json");
		Object jsonObj = Utility.parseJSONObject(upgradeData);
		if (jsonObj != null && jsonObj instanceof JSONObject) {
			UpgradeHandler.checkUpgrade((JSONObject) jsonObj, false);
		}
	}
}
