/*
 * Receives each library's download result, decides whether to try again, and turns the results
 * into an outcome once every library is finished. Under NativeLibManager.lock it either marks the
 * library completed or raises its try count. While any library is unfinished, it starts the next
 * background download step. When all are done, it either reports the joined errors or installs
 * each downloaded file as a .bak beside the libraries and records its new version. Both endings
 * clear progressMap and reset checking, so a later sync can run.
 */
package com.jalronor.android;

import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LibData;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

final class LibCompletionListener implements LibDownloadCallback {
    LibCompletionListener() {
    }

    @Override
    public final void onDownloadFinished(LibData libData) {
        if (libData == null)
            return;
        synchronized (NativeLibManager.lock) {
            // A failed library is tried again while downloadTimes is below 2. Starting from 0, the
            // counts go 0 to 1 to 2, giving three attempts before the library is marked completed
            // with its error.
            if (libData.hasError() && libData.downloadTimes < 2) {
                libData.downloadTimes++;
            } else {
                libData.isCompleted = true;
            }
            // When any library is still incomplete, the else branch starts the next step. That
            // step picks the first incomplete library, which may be this same one, so libraries
            // are fetched one at a time.
            if (NativeLibManager.allLibsCompleted()) {
                if (NativeLibManager.libList != null) {
                    String errorMsg = "";
                    boolean hasError = false;
                    // Error lines are joined with CRLF, e.g. "[ffmpeg]unzip error", then
                    // "[anchor3jni]length = 0" on the next line.
                    for (int i = 0; i < NativeLibManager.libList.size(); i++) {
                        if (NativeLibManager.libList.get(i).hasError()) {
                            if (errorMsg.length() > 0)
                                errorMsg += "\r\n";
                            errorMsg += String
                                    .format("[%s]%s",
                                            NativeLibManager.libList.get(i).libName,
                                            Utility.checkNullString(NativeLibManager.libList.get(i).errorMessage));
                            hasError = true;
                        }
                    }
                    if (hasError) {
                        AnalyticsHelper.onEvent(Utility.getCurrentContext(),
                                "LibDownloadError", Utility.getLibType().name());
                        if (NativeLibManager.downloadDialog != null) {
                            Utility.runInUIThread(new DismissDownloadDialogTask());
                        }
                        // An empty progressMap also makes later progress callbacks in
                        // LibDownloadHandler return early.
                        NativeLibManager.progressMap.clear();
                        NativeLibManager.checking = false;
                        // The error dialog appears only if the app still lacks a loaded library;
                        // with both loaded, only the analytics event records the failure.
                        if (!NativeLibManager.areLibsLoaded())
                            Utility.runInUIThread(new ShowDownloadErrorTask(
                                    errorMsg));
                    } else {
                        boolean downloadSuccess = false;
                        LibData lib = null;
                        for (int i = 0; i < NativeLibManager.libList.size(); i++) {
                            lib = NativeLibManager.libList.get(i);
                            if (lib.isDownloadedSuccess()) {
                                // The file is not loaded here. It is copied to the lib file name
                                // plus .bak, which loadLib renames over the installed file on its
                                // next real load. The new version is stored under the library's
                                // version key.
                                Utility.copyFile(lib.downloadedFilePath, Utility
                                        .combinePath(ServerSettings
                                                .getLibsPath(), NativeLibManager
                                                .getLibFileName(lib.libName)
                                                + ".bak"), true);
                                ServerSettings
                                        .setConfig(NativeLibManager
                                                .getVersionKey(lib.libName),
                                                String.valueOf(lib.newVersion));
                                Utility.deleteFile(new File(
                                        lib.downloadedFilePath));
                                downloadSuccess = true;
                            }
                        }
                        if (downloadSuccess)
                            AnalyticsHelper.onEvent(
                                    Utility.getCurrentContext(),
                                    "LibDownloadSuccess",
                                    Utility.getLibType().name());
                        if (NativeLibManager.downloadDialog != null) {
                            Utility.runInUIThread(new DismissProgressDialogTask());
                        }
                        // New libraries are loaded right away only while the app has not loaded
                        // both. Otherwise the .bak files wait until loadLib runs with the flag
                        // cleared, e.g. via resetLib.
                        if (downloadSuccess
                                && !NativeLibManager.areLibsLoaded()) {
                            Utility.runInUIThread(new NotifyLibReadyTask());
                        }

                        NativeLibManager.progressMap.clear();
                        NativeLibManager.checking = false;
                    }
                }
            } else {
                NativeLibManager.startDownloadTask();
            }
        }
    }
}
