/*
 * Static dispatcher for settings actions, plus two helpers: a recursive size counter and a plugin
 * reinstaller. handleAction maps a numeric id to its effect: many ids store arg as a config value,
 * while others start background tasks, network requests or dialogs, usually after showing the
 * activity's loading indicator. activity may be null for every id; ids that need a dialog then do
 * nothing or run their task directly. arg's type depends on the id, and where it is cast a
 * mismatched type throws ClassCastException.
 */
package com.jalronor.android;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.plugin.IPlugin;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.ListFilesActivity;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.widget.ButtonDialog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SettingsActions {
    public static void handleAction(int actionId, Object arg, MRBaseActivity activity) {
        // Unknown ids reach default and do nothing.
        switch (actionId) {
        case 5001:
            if (activity != null) {
                activity.showLoading();
            }
            // ClearHistoryTask hides the loading indicator and shows a toast when it finishes.
            Utility.runInBackground(new ClearHistoryTask(activity));
            return;
        case 5002: {
            if (activity != null) {
                activity.showLoading();
            }
            // The URL depends on the stored setting_version, which is 0 if unset;
            // CheckVersionCallback gets the reply with request id 5002.
            String defaultSettingUrl = ServerSettings.getDefaultSettingUrl(ServerSettings.getConfigInt("setting_version", 0));
            WebDataApi.requestString(defaultSettingUrl, new CheckVersionCallback(activity), 5002);
            return;
        }
        case 5003:
            // arg must be an Integer; a null arg throws NullPointerException on intValue.
            ServerSettings.setPlayDecode(((Integer) arg).intValue());
            return;
        case 5004:
            // String.valueOf on the cast Integer stores 25 as "25", and a null arg is stored as
            // "null".
            ServerSettings.setConfig("config_frame", String.valueOf((Integer) arg));
            return;
        case 5006:
            ServerSettings.setConfig("config_switchsource", String.valueOf((Boolean) arg));
            return;
        case 5007:
            ServerSettings.setConfig("config_playlive_decode", String.valueOf((Integer) arg));
            // The value is stored and also applied to LiveChannelManager at once.
            LiveChannelManager.getInstance().setDecodeType((Integer) arg);
            return;
        case 5008:
            ServerSettings.setProvince((String) arg);
            return;
        case 5009:
            ServerSettings.setConfig("config_frame_live", String.valueOf((Integer) arg));
            return;
        case 5010: {
            LiveChannelRefreshCallback callback = new LiveChannelRefreshCallback(activity);
            if (activity != null) {
                activity.showLoading();
            }
            // live_newinterface defaults to 1, which selects the light live URL; any other value
            // uses the full URL. Both download to the same data file with tag 5010.
            int useLight = ServerSettings.getConfigInt("live_newinterface", 1);
            String videoLiveUrl;
            if (useLight == 1) {
                videoLiveUrl = ServerSettings.getVideoLiveLightUrl(null);
                WebDataApi.requestDownload(videoLiveUrl, LiveChannelManager.getDataFilePath(), callback, Integer.valueOf(5010));
                return;
            }
            videoLiveUrl = ServerSettings.getVideoLiveUrl(null);
            WebDataApi.requestDownload(videoLiveUrl, LiveChannelManager.getDataFilePath(), callback, Integer.valueOf(5010));
            return;
        }
        case 5011:
            if (activity != null) {
                activity.showLoading();
            }
            Utility.runInBackground(new CacheClearTask(activity));
            return;
        case 5012:
            ServerSettings.setConfig("config_videodefinition", String.valueOf((Integer) arg));
            return;
        case 5013:
            ServerSettings.setConfig("config_innerlive", String.valueOf((Integer) arg));
            return;
        case 5014:
            if (activity != null) {
                // The eleven values fill the eleven %s slots below in order; too few would make
                // String.format throw, and extras would be ignored.
                Object[] aboutValues = new Object[]{ServerSettings.getDeviceID(),
                ServerSettings.getMyUUID(),
                Build.MODEL,
                ServerSettings.getConfig("config_ipinfo"),
                Build.MANUFACTURER,
                Build.BOARD,
                String.valueOf(PluginFactory.single().getParserPlugin().getCurrentVersion()),
                String.valueOf(PluginFactory.single().getP2PPlugin().getCurrentVersion()),
                String.valueOf(PluginFactory.single().getLuaPkgManager().getCurrentVersion()),
                String.valueOf(PluginFactory.single().getDataPluginManager().getCurrentVersion()),
                String.valueOf(PluginFactory.single().getUIPluginManager().getCurrentVersion())};
                Utility.showDialog(new ButtonDialog(activity)
                    .setTitle(R.string.setting_about_title)
                    .setContentText(String.format("DeviceId: %s\r\nUUID: %s\r\nDeviceModel: %s\r\nISP: %s\r\nDeviceManuFacturer: %s\r\nDeviceBoard: %s\r\nParserPluginVer: %s\r\nP2PPluginVer: %s\r\nLuaParserPluginVer: %s\r\nDataPluginVer: %s\r\nUIPluginVer: %s", aboutValues))
                    .setPositiveButton(R.string.cancel, null)
                    .show((View.OnClickListener) null));
                return;
            }
            return;
        case 5016:
            ServerSettings.setConfig("config_live_playpriority", String.valueOf((Integer) arg));
            LiveChannelManager.getInstance().sortLiveChannelSources((Integer) arg);
            return;
        case 5017:
            // Sent as an analytics event and saved as a plain shared preference rather than
            // through ServerSettings.
            AnalyticsHelper.onEvent(Utility.getContext(), "BootStartup", String.valueOf(arg));
            PreferenceUtil.putString(Utility.getContext(), "shared_jalronor", "key_bootstartup", String.valueOf(arg));
            return;
        case 5018:
            ServerSettings.setConfig("config_webvideosourcechoicemethod", String.valueOf((Integer) arg));
            return;
        case 5019:
            // Stores "true" only when arg equals Integer 0 and "false" otherwise, even for a Long
            // 0; a null arg throws NullPointerException.
            ServerSettings.setConfig("NetworkConfig", String.valueOf(arg.equals(Integer.valueOf(0))));
            return;
        case 5020:
            if (activity != null) {
                activity.showLoading();
            }
            Utility.runInBackground(new UploadLogTask(activity));
            return;
        case 5021:
            // Stores "true" only for Integer 1; 5022 follows the same rule.
            ServerSettings.setConfig("config_enable_lua_parse", String.valueOf(arg.equals(Integer.valueOf(1))));
            return;
        case 5022:
            ServerSettings.setConfig("config_enable_parse_service", String.valueOf(arg.equals(Integer.valueOf(1))));
            return;
        case 5023:
            ServerSettings.setConfig("config_customupdownbtn", String.valueOf((Integer) arg));
            return;
        case 5024:
            // No cast here, so any arg type is stored through String.valueOf.
            ServerSettings.setConfig("config_smartbar_enable", String.valueOf(arg));
            if (activity != null) {
                activity.showToast(activity.getString(R.string.toast_smartbar_changed));
                return;
            }
            return;
        case 5025:
            if (activity != null) {
                activity.showLoading();
            }
            // Same default-setting request as 5002, but ResetDataCallback answers it with id 5025.
            WebDataApi.requestString(ServerSettings.getDefaultSettingUrl(ServerSettings.getConfigInt("setting_version", 0)), new ResetDataCallback(activity), 5025);
            return;
        case 5026:
            if (activity != null) {
                // While libraries are still downloading only an info dialog is shown; otherwise
                // the user must confirm before ClearCacheClickListener runs.
                if (!NativeLibManager.allLibsCompleted()) {
                    Utility.showDialog(new ButtonDialog(activity, R.layout.dialog_simple_layout)
                        .setTitle(R.string.dialog_downloadingffmpeg_title)
                        .setContent(R.string.dialog_downloadingffmpeg_msg)
                        .setPositiveButton(R.string.ok, null)
                        .show((View.OnClickListener) null));
                    return;
                }
                Utility.showDialog(new ButtonDialog(activity)
                    .setTitle(R.string.dialog_resetlibs_title)
                    .setContent(R.string.dialog_resetlibs_msg)
                    .setButtonWithText(R.id.DialogButton1, R.string.ok, new ClearCacheClickListener(activity))
                    .setButtonWithText(R.id.DialogButton2, R.string.cancel, null)
                    .show((View.OnClickListener) null));
                return;
            } else if (NativeLibManager.allLibsCompleted()) {
                Utility.runInBackground(new CacheCleanupTask());
                return;
            } else {
                return;
            }
        case 5027:
            if (activity != null) {
                activity.showLoading();
            }
            Utility.runInBackground(new DataFolderCopyTask(activity));
            return;
        case 5028:
            if (activity != null) {
                // With an activity the user confirms first through ResetClickListener; without one
                // RestoreDataTask runs straight away, and both paths end in RestoreBackupCallback.
                Utility.showDialog(new ButtonDialog(activity)
                    .setTitle(R.string.dialog_restoredata_title)
                    .setContent(R.string.dialog_restoredata_msg)
                    .setButtonWithText(R.id.DialogButton1, R.string.ok, new ResetClickListener(activity))
                    .setButtonWithText(R.id.DialogButton2, R.string.cancel, null)
                    .show((View.OnClickListener) null));
                return;
            }
            Utility.runInBackground(new RestoreDataTask());
            return;
        case 5030:
            if (activity != null) {
                // Opens ListFilesActivity; nothing happens without an activity.
                activity.startActivity(new Intent(activity, ListFilesActivity.class));
                return;
            }
            return;
        case 5032:
            ServerSettings.setIsp((String) arg);
            return;
        default:
            return;
        }
    }

    /**
     * Returns a file's length or sums a directory tree by recursion; null, missing or unlistable
     * entries count 0. Example: a directory holding 10- and 20-byte files and a subfolder with a
     * 5-byte file gives 35.
     */
    public static long getFileSize(File file) {
        long fileSize = 0;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.length();
            }
            if (!file.isDirectory()) {
                return 0;
            }
            File[] children = file.listFiles();
            if (children == null) {
                return 0;
            }
            for (File child : children) {
                fileSize += getFileSize(child);
            }
            return fileSize;
        }
        return 0;
    }

    // Removes the installed plugins and syncs the ones listed in the "plugin" array
    // whose app version range fits; any parse error yields false.
    public static boolean applyPluginUpdate(String result) {
        try {
            Object parsed = JsonParser.parseJSONObject(result);
            // Only a JSONObject with a "plugin" key goes on; anything else returns false with
            // plugins untouched.
            if (!(parsed == null || !(parsed instanceof JSONObject) || !((JSONObject) parsed).has("plugin"))) {
                // All plugins are destroyed and their five files deleted before any sync, so the
                // deletion stands even if a later sync fails.
                PluginFactory.single().destroyAll();
                File file = new File(Utility.combinePath(ServerSettings.getAppDataPath(), "MoliTVP2PPlayer.jar"));
                Utility.deleteFile(file);
                file = new File(Utility.combinePath(ServerSettings.getAppDataPath(), "DefaultVideoParser.jar"));
                Utility.deleteFile(file);
                file = new File(Utility.combinePath(ServerSettings.getAppDataPath(), "DataPlugin.jar"));
                Utility.deleteFile(file);
                file = new File(Utility.combinePath(ServerSettings.getAppDataPath(), "UIPlugin.jar"));
                Utility.deleteFile(file);
                file = new File(Utility.combinePath(ServerSettings.getAppDataPath(), "LuaVideoParser.pkg"));
                Utility.deleteFile(file);
                JSONArray pluginJsonArray = ((JSONObject) parsed).getJSONArray("plugin");
                // An empty array still returns true after the deletions.
                if (!(pluginJsonArray == null || pluginJsonArray.length() <= 0)) {
                    for (int i = 0; i < pluginJsonArray.length(); i++) {
                        JSONObject pluginJsonObject = pluginJsonArray.getJSONObject(i);
                        // Entries lacking version, name or url are skipped silently.
                        if (pluginJsonObject.has("version") && pluginJsonObject.has("name") && pluginJsonObject.has("url")) {
                            long version = Utility.parseLong(pluginJsonObject.get("version"));
                            int minAppVersion = 0;
                            // Both bounds are inclusive and default to the full int range; for
                            // example, min 100 and max 120 accept app versions 100 to 120 and skip
                            // 121.
                            int maxAppVersion = Integer.MAX_VALUE;
                            if (pluginJsonObject.has("minAppVersion")) {
                                minAppVersion = Utility.parseInt(pluginJsonObject.get("minAppVersion"));
                            }
                            if (pluginJsonObject.has("maxAppVersion")) {
                                maxAppVersion = Utility.parseInt(pluginJsonObject.get("maxAppVersion"));
                            }
                            int appVersion = Utility.getVersionCode();
                            if (appVersion >= minAppVersion && appVersion <= maxAppVersion) {
                                String name = pluginJsonObject.getString("name");
                                String url = pluginJsonObject.getString("url");
                                IPlugin plugin = PluginFactory.single().create(name);
                                // A null plugin from create is skipped; the first sync returning
                                // false stops the loop and returns false, so later entries go
                                // unsynced.
                                if (plugin != null && !plugin.sync(version, url)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                return true;
            }
        } catch (Throwable e) {
        }
        // Reached for unusable input or when any parse or sync step throws.
        return false;
    }
}
