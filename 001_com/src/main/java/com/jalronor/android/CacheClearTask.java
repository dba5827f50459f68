/*
 * Deletes the cache folder and then builds a refreshed settings item that reports the size still
 * on disk there. It logs how long the delete took in milliseconds and trims the temp and app-log
 * folders. Then, only when an activity is present, it hides progress and hands the new item to a
 * CacheClearResultUpdater.
 */
package com.jalronor.android;

import android.text.format.Formatter;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.model.FunctionItemData;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

final class CacheClearTask implements Runnable {
   final MRBaseActivity activity;

   CacheClearTask(MRBaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      long startMillis = System.currentTimeMillis();
      Utility.deleteFile(new File(ServerSettings.getCachePath()), true);
      LogHelper.logInfo("clearCache duration: " + (System.currentTimeMillis() - startMillis));

      // Failures while trimming the temp and log folders are swallowed, so the settings item is
      // still rebuilt and shown.
      try {
         Utility.clearFolder(ServerSettings.getTempPath(), 300000L);
         Utility.clearFolder(ServerSettings.getAppLogPath(), 1440000L);
      } catch (Throwable th) {
      }

      if(this.activity != null) {
         FunctionItemData data = new FunctionItemData();
         data.title = this.activity.getString(R.string.setting_clearcache_title);
         data.tag = 5011;

         // If measuring the remaining cache size throws, desc is set to null instead of a
         // formatted size string.
         try {
            long size = SettingsActions.getFileSize(new File(ServerSettings.getCachePath()));
            data.desc = Formatter.formatFileSize(this.activity, size);
         } catch (Exception e) {
            data.desc = null;
         }

         this.activity.hideProgress();
         Utility.runInUIThread(new CacheClearResultUpdater(this, data));
      }

   }
}
