/*
 * Content provider that sets up the app's shared runtime: two native libraries load with the
 * class, and each new instance registers as the observer for context-empty notices. startService
 * fills in the global context, app type and message handler when unset, starts a
 * CheckRefreshThread unless a live one exists, starts the parse service, and loads the web source
 * order in the background. notify hands teardown to ContextEmptyTask on a background thread.
 * Several BaseContentProvider hooks here return null or 0 or do nothing.
 */
package com.jalronor.android;

import android.app.Service;
import android.content.Context;

import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.net.share.SambaAuthorizeManager;
import com.belnovio.android.util.DbHelper;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.database.AppDatabase;
import com.jalronor.android.database.MediaFiles;
import com.jalronor.android.model.Downloading;
import com.jalronor.android.model.FileItem;
import com.jalronor.android.service.ParseServiceController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class ExerciseContentProvider extends BaseContentProvider implements MRObserver {
    /**
     * Replaced only when the old thread is finished or not running, so repeated startService calls
     * keep one live thread.
     */
    private CheckRefreshThread serviceThread = null;
    private final ParseServiceController parseService = new ParseServiceController();

    static {
        NativeLibManager.loadLib("ffmpeg");
        NativeLibManager.loadLib("anchor3jni");
    }

    /**
     * Removes whatever is registered under the key before adding this instance, so a new provider
     * replaces an earlier one.
     */
    public ExerciseContentProvider() {
        ObserverManager.getInstance().removeObserver("notify_context_empty");
        ObserverManager.getInstance().addObserver("notify_context_empty", this);
    }

    /**
     * Does nothing unless a thread exists, is not finished and is running.
     */
    public final void restartServiceThread() {
        if (this.serviceThread != null && !this.serviceThread.isFinished() && this.serviceThread.isRunning()) {
            this.serviceThread.restartServer();
        }
    }

    public final void startService(Context context) {
        // Tells the new thread whether it was started from a Service.
        boolean isService = false;
        if (context != null && (context instanceof Service)) {
            isService = true;
        }
        // Only the first non-null context is stored, and as its application context rather than
        // the caller's own.
        if (Utility.getContext() == null && context != null) {
            Utility.setContext(context.getApplicationContext());
        }
        if (Utility.getAppType() == AppType.Unknown) {
            Utility.setAppType(AppType.MoliExercise);
        }
        if (Utility.getMessageHandler() == null) {
            Utility.setMessageHandler(new ProviderMessageHandler(this));
        }
        PlayerLauncher.getInstance();
        if (this.serviceThread == null || this.serviceThread.isFinished() || !this.serviceThread.isRunning()) {
            this.serviceThread = new CheckRefreshThread(isService);
            this.serviceThread.start();
        }
        // Runs only while the parse-service setting (5022) is on.
        this.parseService.startServer();
        Utility.runInBackground(new InitWebSourceTask(this));
    }

    @Override
    public final DbHelper getDB() {
        return AppDatabase.getInstance();
    }

    @Override
    public final String[] getDownloading(int downloadId) {
        // Returns the download's URL and its m3u8 folder, or null when the id is unknown.
        Downloading download = Downloading.getDownloadingById(downloadId);
        if (download != null) {
            return new String[]{download.url, Downloading.getM3u8Folder(downloadId)};
        }
        return null;
    }

    @Override
    public final InputStream getSmbConf() {
        return null;
    }

    @Override
    public final void showSambaErrorDialog(Context context, int error, Runnable retry) {
    }

    @Override
    public final void showSambaAuthoDialog(Context context, String path, SambaAuthorizeManager.SambaAuthorizeCallback callback) {
    }

    @Override
    public final void loadPlayerLibrary() {
        NativeLibManager.resetLib("ffmpeg");
        NativeLibManager.resetLib("anchor3jni");
    }

    @Override
    public final int getCacheManager() {
        return 0;
    }

    /**
     * Linear search of the video file list; an unmatched id returns an empty string, not null.
     */
    @Override
    public final String getFilePathById(int fileId) {
        String filePath = new String();
        ArrayList<FileItem> fileList = MediaFiles.getVideoFileList();
        Iterator<FileItem> it = fileList.iterator();
        while (true) {
            if (it.hasNext()) {
                FileItem item = it.next();
                if (item.Id == fileId) {
                    filePath = item.FilePath;
                    break;
                }
            } else {
                break;
            }
        }
        return filePath;
    }

    @Override
    public final void notify(String key, Object value, Object value2) {
        // Any other key is ignored.
        if (key.equals("notify_context_empty")) {
            Utility.runInBackground(new ContextEmptyTask(this));
        }
    }
}
