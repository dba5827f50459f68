/*
 * Same request as ResetTask but with no activity, used when restore runs without a dialog.
 */
package com.jalronor.android;

import com.jalronor.android.settings.ServerSettings;

final class RestoreDataTask implements Runnable {
    @Override
    public final void run() {
        WebDataApi.requestString(ServerSettings.getSportsUrl(), new RestoreBackupCallback(null), 0);
    }
}
