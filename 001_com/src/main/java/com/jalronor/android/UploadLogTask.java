package com.jalronor.android;

import com.moliexercise.android.R;
import com.belnovio.android.util.DiagnosticLogWriter;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

/**
 * Writes a diagnostic dump to external storage and uploads it. Success here means only that the
 * dump file exists before the upload.
 */
final class UploadLogTask implements Runnable {
   final MRBaseActivity activity;

   UploadLogTask(MRBaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      String path = DiagnosticLogWriter.dumpDiagnostics(ServerSettings.getExternalStoragePath());
      int messageResId = R.string.toast_uploadlog_failed;
      if(Utility.isFileExists(path)) {
         LogHelper.uploadFile(new File(path));
         messageResId = R.string.toast_uploadlog_success;
      }

      if(this.activity != null) {
         this.activity.hideProgress();
         // showToast is called directly on this task's thread, unlike the other tasks here, which
         // post through runInUIThread.
         this.activity.showToast(this.activity.getString(messageResId));
      }

   }
}
