/*
 * RemoteConfigSyncTask fetches a JSON config file from the backup domains in order and stops at
 * the first domain that returns a non-empty object. Each key of that object is copied into
 * ServerSettings, and then refreshSettings(false) is triggered.
 */
package com.jalronor.android.settings;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;

import java.util.Iterator;

import org.json.JSONObject;

final class RemoteConfigSyncTask implements Runnable {
	@Override
	public final void run() {
		boolean refresh = false;
		String[] domains = ServerSettings.getBackupDomains();
		if (domains != null && domains.length > 0) {
			// Empty domain entries are skipped. A domain whose reply is empty or fails to parse
			// moves the loop on to the next domain.
			for (String domain : domains) {
				if(Utility.stringIsEmpty(domain))
					continue;
				String requestUrl = String.format("http://%s/%s.json", domain, ServerSettings.getAppArg());
				Utility.LogD("my","request "+requestUrl);
				String json = HttpRequest.httpRequestString(requestUrl);
				JSONObject jsonObj = JsonHelper.parseJsonObject(json);
				if (jsonObj != null && jsonObj.length() > 0) {
					try {
						final Iterator<String> keys = jsonObj.keys();
						while (keys.hasNext()) {
							final String key = keys.next();
							final String value = jsonObj.getString(key);
							if (Utility.stringIsEmpty(key))
								continue;
							ServerSettings.setConfig(key, value);
						}
					} catch (Throwable e) {
					}
					// refresh is set even if copying the keys threw part way, so keys stored
					// before the error still cause a refresh.
					refresh = true;
					break;
				}
			}
		}
		if (refresh) {
			Utility.LogD("my","sync again...");
			ServerSettings.refreshSettings(false);
		}
	}
}
