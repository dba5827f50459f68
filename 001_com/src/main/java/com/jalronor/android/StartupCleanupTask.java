/*
 * Startup work run on its own thread by initializeApp: counts rows in the history table of
 * webvideo.db and sets AppHelper.hasLocalHistory when any exist, then calls the cleanup for old
 * APKs, temp files, cache and plugin output, and uploads log and stat files.
 */
package com.jalronor.android;

import com.belnovio.android.plugin.PluginHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.database.AppDatabase;

final class StartupCleanupTask implements Runnable {
    @Override
    public final void run() {
        AppDatabase db = AppDatabase.openDatabase("webvideo.db");
        if (db != null) {
            int historyCount = Utility.parseInt(db.queryFirstString("select count(*) from LightExerciseHistory"));
            db.close();
            if (historyCount > 0) {
                AppHelper.hasLocalHistory = true;
            }
        }
        UpgradeHandler.cleanStaleApks();
        AppHelper.clearTempFolder();
        LogHelper.uploadLogFiles();
        StatHelper.uploadStatFiles();
        LogHelper.uploadAllLevels();
        CacheManager.cleanCache();
        PluginHelper.cleanOutputFolder(Utility.getContext());
    }
}
