/*
 * SettingsSyncTask applies a server settings JSON in up to three sections, "setting", "upgrade"
 * and "plugin", and then records the sync time. Settings keys are copied into ServerSettings only
 * when the payload's version is newer than the stored one. Upgrade data is checked and then
 * stored. Each plugin entry that fits the app version is synced through PluginFactory. An
 * exception in any section is logged and skips every later step, including the timestamp.
 */
package com.jalronor.android.settings;

import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.plugin.IPlugin;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.Utility;
import com.jalronor.android.LogHelper;
import com.jalronor.android.LogCategory;
import com.jalronor.android.UpgradeHandler;
import com.jalronor.android.model.WebVideoSourceOrder;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class SettingsSyncTask implements Runnable {
	final String json;
	SettingsSyncTask(String json) {
		this.json = json;
	}

	@Override
	public final void run() {
		boolean logSettings=Utility.DEBUG;
		final Object jsonObj = JsonParser.parseJSONObject(json);
		if (jsonObj != null && jsonObj instanceof JSONObject) {
				JSONObject jsonRoot;
				try {
					jsonRoot = (JSONObject) jsonObj;
					if (jsonRoot.has("setting")) {
						final JSONObject settingsJson = jsonRoot.getJSONObject("setting");
						boolean needsUpdate = true;
						// A payload without setting_version is always applied. Otherwise it must
						// be strictly newer than the stored value, whose default is "0". For
						// example, stored 5 and incoming 5 is skipped, while incoming 6 is
						// applied.
						if (settingsJson.has("setting_version")) {
							final int version = Utility.parseInt(settingsJson.get("setting_version"));
							final int oldVersion = Utility.parseInt(ServerSettings
									.getConfig("setting_version", "0"));
							if (version <= oldVersion) {
								needsUpdate = false;
							}
						}
						if (needsUpdate) {
							final Iterator<String> keys = settingsJson.keys();
							boolean reloadIPInfo = false;
							while (keys.hasNext()) {
								final String key = keys.next();
								final String value = settingsJson.getString(key);
								// Entries with an empty key or value are skipped, so they cannot
								// clear an existing config value.
								if (Utility.stringIsEmpty(key) || Utility.stringIsEmpty(value)) {
									continue;
								}
								if (key.equals("ipinfo_url")) {
									String currentUrl = ServerSettings.getIpInfoUrl();
									if (!value.equals(currentUrl)) {
										reloadIPInfo = true;
									}
								}
								ServerSettings.setConfig(key, value);
							}
							// loadIpInfo runs after the loop, so it sees the newly stored
							// ipinfo_url.
							if (reloadIPInfo) {
								ServerSettings.loadIpInfo();
							}
							WebVideoSourceOrder.initData(false);
						}
					}
					// checkUpgrade receives the object before it is saved as config_upgrade_json.
					if (jsonRoot.has("upgrade")) {
						final JSONObject upgradeJson = jsonRoot.getJSONObject("upgrade");
						UpgradeHandler.checkUpgrade(upgradeJson, false);
						ServerSettings.setConfig("config_upgrade_json", upgradeJson.toString());
					}
					if (jsonRoot.has("plugin")) {
						final JSONArray jsonArray = jsonRoot.getJSONArray("plugin");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								final JSONObject plugin = jsonArray.getJSONObject(i);
								// Entries missing version, name or url are ignored.
								if (plugin.has("version") && plugin.has("name") && plugin.has("url")) {
									final long version = Utility.parseLong(plugin.get("version"));
									final int minAppversion = plugin.has("minAppVersion") ? Utility
											.parseInt(plugin.get("minAppVersion")) : 0;
									int maxAppversion = Integer.MAX_VALUE;
									if (plugin.has("maxAppVersion")) {
										maxAppversion = Utility.parseInt(plugin.get("maxAppVersion"));
									}
									final int appVersion = Utility.getVersionCode();
									// The app version code must fall within the inclusive range,
									// whose defaults are 0 and Integer.MAX_VALUE. For example, app
									// 30 with maxAppVersion 29 skips the entry.
									if (appVersion < minAppversion || appVersion > maxAppversion) {
										continue;
									}
									String name = plugin.getString("name");
									String url = plugin.getString("url");
									// Names the factory cannot create are skipped, and nothing is
									// stored for them. For the rest, the version and URL are saved
									// before sync is called.
									IPlugin pluginObj = PluginFactory.single().create(name);
									if (pluginObj != null) {
										if (!pluginObj.isLoaded()) {
											pluginObj.reload();
										}
										ServerSettings.setConfig("plugin_version_" + name, String.valueOf(version));
										ServerSettings.setConfig("plugin_url_" + name, url);
										pluginObj.sync(version, url);
									}
								}
							}
						}
					}
					// Unix time in seconds, written only when every earlier section finished
					// without an exception.
					ServerSettings.setConfig("setting_rt", String.valueOf(System.currentTimeMillis() / 1000L));
				} catch (final Exception e) {
					LogHelper.logError("Setting json error: " + e.getMessage(), LogCategory.data);
					e.printStackTrace();
				}
		}
		
	}
}
