/*
 * Copies the app's private data directory, taken as the parent of its files directory, into a
 * "MoliData" folder under external storage. It then hides progress when an activity was given.
 */
package com.jalronor.android;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

final class DataFolderCopyTask implements Runnable {
   final MRBaseActivity activity;

   DataFolderCopyTask(MRBaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      String dataPath = Utility.getContext().getFilesDir().getParent();
      String targetPath = Utility.combinePath(ServerSettings.getExternalStoragePath(), "MoliData");
      File targetFolder = new File(targetPath);
      // Any earlier copy is removed before the target folder is recreated, so files from a
      // previous run do not sit next to the new ones.
      Utility.deleteFile(targetFolder);
      if(!targetFolder.exists()) {
         targetFolder.mkdirs();
      }

      Utility.copyFile(dataPath, targetPath);
      if(this.activity != null) {
         this.activity.hideProgress();
      }

   }
}
