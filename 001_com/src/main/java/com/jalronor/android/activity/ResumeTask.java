/*
 * Startup work for the main activity, skipped once it is closed: it stores today's date string in
 * the shared_jalronor preferences, initializes the app, starts UpgradeConfigTask asynchronously,
 * marks startup done and checks native-library updates.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.NativeLibManager;

final class ResumeTask implements Runnable {
    final MainActivity activity;

    ResumeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.isClosed()) {
            PreferenceUtil.putString(this.activity.getApplicationContext(), "shared_jalronor", "key_umeng_resumed", AppHelper.getDateString());
            AppHelper.initializeApp();
            Utility.runInBackgroundAsync(new UpgradeConfigTask(this));
            this.activity.onStartupDone();
            NativeLibManager.checkUpdates();
        }
    }
}
