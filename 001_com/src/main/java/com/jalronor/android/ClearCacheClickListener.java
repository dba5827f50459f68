/*
 * On click, shows the activity's progress indicator and hands a CleanupAndRefreshTask to
 * Utility.runInBackground; that task hides the indicator again after NativeLibManager.forceSync.
 */
package com.jalronor.android;

import android.view.View;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;

final class ClearCacheClickListener implements View.OnClickListener {
   final MRBaseActivity activity;

   ClearCacheClickListener(MRBaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.showProgress();
      Utility.runInBackground(new CleanupAndRefreshTask(this));
   }
}
