/*
 * Shows the restore-error toast when the RestoreBackupCallback's request fails, using that
 * callback's activity.
 */
package com.jalronor.android;

import com.moliexercise.android.R;

final class RestoreErrorToast implements Runnable {
   final RestoreBackupCallback callback;

   RestoreErrorToast(RestoreBackupCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.callback.activity.showToast(this.callback.activity.getString(R.string.toast_restore_error));
   }
}
