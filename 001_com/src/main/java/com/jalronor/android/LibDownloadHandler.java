/*
 * Handles progress and results for one library's zip download. On completion it unzips into a
 * timestamped folder under the libs path and accepts the result only when that folder holds
 * exactly one regular file. It then records either that file's path or an error message on the
 * LibData. Errors take the same route with the exception text. Progress reports update the shared
 * progressMap and post a dialog refresh.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest.OnDownloadProgress;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LibData;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

final class LibDownloadHandler extends OnDownloadProgress {
    final LibData libData;
    final String zipPath;
    final LibDownloadCallback callback;

    LibDownloadHandler(LibData libData, String zipFile,
            LibDownloadCallback callback) {
        this.libData = libData;
        this.zipPath = zipFile;
        this.callback = callback;
    }

    @Override
    public final void onCompleted(long downloadLength, String contentType) {
        if (downloadLength > 0) {
            String downloadedFilePath = null;
            String tempPath = Utility
                    .combinePath(ServerSettings.getLibsPath(), this.libData.libName
                            + "_" + String.valueOf(System.currentTimeMillis()));
            if (Utility.unZipFile(this.zipPath, tempPath)) {
                File[] files = new File(tempPath).listFiles();
                // A zip with no entries, several entries or a single folder all count as "zip is
                // empty", and downloadedFilePath then stays null.
                if (files != null && files.length == 1
                        && files[0].isFile()) {
                    downloadedFilePath = files[0].getAbsolutePath();
                } else
                    this.libData.errorMessage = "zip is empty";
                this.libData.setDownloadedFilePath(downloadedFilePath);
            } else {
                this.libData.errorMessage = "unzip error";
            }
        } else
            this.libData.errorMessage = "length = 0";
        // The callback is called directly on this thread, so it may already have queued the next
        // download before the zip below is deleted.
        if (this.callback != null)
            this.callback.onDownloadFinished(this.libData);

        Utility.deleteFile(new File(this.zipPath));
    }

    @Override
    public final void onError(Throwable e) {
        if (e != null)
            this.libData.errorMessage = "error: " + e.getMessage();
        Utility.deleteFile(new File(this.zipPath));
        if (this.callback != null)
            this.callback.onDownloadFinished(this.libData);

    }

    @Override
    public final void onProgressChanged(int progress, float speed) {
        // An empty map means the sync has already finished or failed, so late progress reports are
        // ignored.
        if (NativeLibManager.progressMap.size() == 0)
            return;
        NativeLibManager.progressMap.put(this.libData.libName, progress);
        if (NativeLibManager.downloadDialog != null)
            Utility.runInUIThread(new UpdateProgressTask(speed));
    }
}
