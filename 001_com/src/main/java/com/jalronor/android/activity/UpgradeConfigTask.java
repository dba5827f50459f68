/*
 * Background part of startup started by ResumeTask: it sets config_upgrade_next to "false", forces
 * a settings refresh, loads IP info, reads the screen's short side, resolves an image cache path
 * for "test" and sends logs in the background.
 */
package com.jalronor.android.activity;

import com.jalronor.android.AppHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.LogHelper;
import com.jalronor.android.settings.ServerSettings;

final class UpgradeConfigTask implements Runnable {
    final ResumeTask task;

    UpgradeConfigTask(ResumeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ServerSettings.setConfig("config_upgrade_next", String.valueOf(false));
        ServerSettings.refreshSettings(true);
        ServerSettings.loadIpInfo();
        AppHelper.getScreenShortSide();
        CacheManager.getCachePath("test", CacheType.Image);
        LogHelper.sendLogsInBackground();
    }
}
