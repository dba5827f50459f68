/*
 * Applies the plugin update from the given path via SettingsActions.applyPluginUpdate. Then, if an
 * activity exists, it hides progress and posts a ResetResultToast carrying the outcome.
 */
package com.jalronor.android;

import com.belnovio.android.util.Utility;

final class ResetDataTask implements Runnable {
   final ResetDataCallback callback;
   final String path;

   ResetDataTask(ResetDataCallback callback, String path) {
      this.callback = callback;
      this.path = path;
   }

   @Override
   public final void run() {
      boolean success = SettingsActions.applyPluginUpdate(this.path);
      if(callback.activity != null) {
         callback.activity.hideProgress();
         Utility.runInUIThread(new ResetResultToast(this, success));
      }

   }
}
