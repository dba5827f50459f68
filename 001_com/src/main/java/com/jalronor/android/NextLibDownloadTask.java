/*
 * The background step of the download chain; it handles only the first library in libList that is
 * not yet completed. A library needing an upgrade is downloaded to a timestamped zip in the libs
 * directory, and LibDownloadHandler reports back on it. A library that needs nothing is passed
 * straight to the completion listener, which marks it done and schedules the next step.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LibData;
import com.jalronor.android.settings.ServerSettings;

final class NextLibDownloadTask implements Runnable {
    NextLibDownloadTask() {
    }

    @Override
    public final void run() {
        for (int i = 0; i < NativeLibManager.libList.size(); i++) {
            LibData libData = NativeLibManager.libList.get(i);
            if (libData.isCompleted)
                continue;
            if (libData.needUpgrade()) { // 下载库
                String zipFile = Utility.combinePath(
                        ServerSettings.getLibsPath(), libData.libName + "_"
                                + String.valueOf(System.currentTimeMillis())
                                + ".zip");
                HttpRequest.downloadFile(libData.url, zipFile, false,
                        new LibDownloadHandler(libData, zipFile,
                                NativeLibManager.downloadListener));
            } else { // 不需要更新的库
                NativeLibManager.downloadListener.onDownloadFinished(libData);
            }
            break;
        }
    }
}
