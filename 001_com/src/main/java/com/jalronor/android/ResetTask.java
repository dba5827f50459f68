/*
 * Background step for the restore button: requests the sports URL with request id 0, and
 * RestoreBackupCallback receives the reply.
 */
package com.jalronor.android;

import com.jalronor.android.settings.ServerSettings;

final class ResetTask implements Runnable {
    final ResetClickListener parent;

    ResetTask(ResetClickListener listener) {
        parent = listener;
    }

    @Override
    public final void run() {
        WebDataApi.requestString(ServerSettings.getSportsUrl(), new RestoreBackupCallback(parent.activity), 0);
    }
}
