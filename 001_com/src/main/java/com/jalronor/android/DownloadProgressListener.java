/*
 * Receives callbacks from HttpRequest.downloadFile for an upgrade APK. Progress and errors are
 * handed to the UI thread as small tasks that touch the shared UpgradeHandler.downloadDialog. On
 * completion the file is checked, renamed from .apk.tmp to .apk, recorded in
 * config_upgrade_apkpath for later reuse, and given to the installer. View work is posted through
 * Utility.runInUIThread rather than done in the callbacks.
 */
package com.jalronor.android;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

final class DownloadProgressListener extends HttpRequest.OnDownloadProgress {
    /**
     * Full target path ending in .apk.tmp, even when the download ran in cache mode.
     */
    final String apkPath;
    
    final ProgressBar progressBar;
    
    /**
     * Millis when the download began, used for the duration analytics event.
     */
    final long startTime;
    
    final TextView progressText;
    
    DownloadProgressListener(ProgressBar progressBar, TextView progressText, String path, long startTime) {
        super();
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.apkPath = path;
        this.startTime = startTime;
    }
    
    @Override
    public void onCompleted(long duration, String path) {
        if(UpgradeHandler.downloadDialog != null) {
            Utility.runInUIThread(new DismissDownloadDialogTask2(this));
        }
        File file = new File(apkPath);
        // A file that is missing or under 1 MiB (1,048,576 bytes) counts as a bad download and
        // gets the error dialog.
        if(file.exists() && file.length() >= 1 * 1024 * 1024) {
            Context context = Utility.getContext();
            if(context != null) {
                AnalyticsHelper.onEventDuration(context,"Upgrade_Download_Duration", System.currentTimeMillis() - startTime);
                // Drops the last four characters: "1700.57.apk.tmp" becomes "1700.57.apk", the
                // name the install buttons later match by version suffix.
                String newPath = apkPath.substring(0, apkPath.length() - 4);
                File newFile = new File(newPath);
                file.renameTo(newFile);
                ServerSettings.setConfig("config_upgrade_apkpath", newFile.getAbsolutePath());
                AnalyticsHelper.onEvent(context,"Upgrade_Install", String.valueOf(Utility.getVersionCode()));
                Utility.installApk(newFile, context);
            }
        } else {
            Utility.runInUIThread(new DownloadErrorDialogTask(this));
        }
    }
    
    @Override
    public void onError(Throwable e)
    {
        Utility.runInUIThread(new DownloadFailedTask(this));
    }
    
    @Override
    public void onProgressChanged(int progress, float speed)
    {
        // Posts stop once the dialog is closed or sent to the background.
        if(UpgradeHandler.downloadDialog != null) {
            Utility.runInUIThread(new ProgressUpdateTask(this, progress, speed));
        }
    }
}
