/*
 * Install button of the forced-upgrade follow-up prompt. It works like ApkInstallClickListener but
 * takes the version and download URL from the owning ForcedUpgradeClickListener. A stored APK for
 * that version is installed directly; otherwise a fresh download starts with a progress dialog, a
 * cancel route that asks for confirmation, and a background button.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.widget.ButtonDialog;

import java.io.File;

final class ForcedInstallClickListener implements View.OnClickListener {
    final ForcedUpgradeClickListener owner;
    
    ForcedInstallClickListener(ForcedUpgradeClickListener listener) {
        this.owner = listener;
    }
    
    @Override
    public final void onClick(View view) {
        // Set by DownloadProgressListener after a successful download and rename.
        String path = ServerSettings.getConfig("config_upgrade_apkpath");
        if(!Utility.stringIsEmpty(path)) {
            File file = new File(path);
            // The dot keeps the match to whole versions: version 5 matches "x.5.apk" but not
            // "x.15.apk".
            if(file.exists() && file.getName().endsWith("." + String.valueOf(this.owner.version) + ".apk")) {
                AnalyticsHelper.onEvent(Utility.getContext(), "Upgrade_Install", String.valueOf(Utility.getVersionCode()));
                Utility.installApk(file, Utility.getContext());
                return;
            }
        }
        // Current context first, then the app context; with neither, nothing happens.
        Context context = Utility.getCurrentContext();
        if(context == null) {
            context = Utility.getContext();
        }
        if(context != null) {
            AnalyticsHelper.onEvent(context, "Upgrade_Download", String.valueOf(Utility.getVersionCode()));
            String folder = AppHelper.getDownloadFolder();
            // No download folder means the internal files dir and cache mode, where downloadFile
            // gets just the name but the listener gets the full path.
            boolean isCache = Utility.stringIsEmpty(folder);
            if(isCache) {
                folder = context.getFilesDir().getAbsolutePath();
            }
            // Temporary name <millis>.<version>.apk.tmp; completion strips ".tmp", and the stale
            // filters remove leftovers older than a day unless the path is the recorded one.
            String filename = String.valueOf(System.currentTimeMillis()) + "." + String.valueOf(this.owner.version) + ".apk.tmp";
            String filePath = Utility.combinePath(folder, filename);
            // Replaces any earlier reference; the progress and dismiss tasks act on whatever
            // dialog this field holds.
            UpgradeHandler.downloadDialog = new ButtonDialog(context, R.layout.dialog_download_layout);
            final TextView textView = (TextView)UpgradeHandler.downloadDialog.findView(R.id.DialogContentText);
            final ProgressBar progressBar = (ProgressBar)UpgradeHandler.downloadDialog.findView(R.id.DialogProgressBar);
            // Taken before the download starts so the duration event covers the whole transfer.
            long downloadTime = System.currentTimeMillis();
            Thread thread = HttpRequest.downloadFile(this.owner.apkPath, isCache ? filename : filePath, isCache, new DownloadProgressListener(progressBar, textView, filePath, downloadTime));
            CancelDownloadClickListener2 listener = new CancelDownloadClickListener2(thread);
            Utility.showDialog(UpgradeHandler.downloadDialog.setCancelButton(listener).setButtonWithText(R.id.DialogButton1, R.string.downloadinbackground, new BackgroundDownloadClickListener()).showDialog(listener, false));
        }
    }
}
