/*
 * Shows whichever string resource RestoreBackupCallback chose, completed or error, through that
 * callback's activity.
 */
package com.jalronor.android;

final class RestoreResultToast implements Runnable {
   final RestoreBackupCallback callback;
   final int messageId;

   RestoreResultToast(RestoreBackupCallback callback, int messageId) {
      this.callback = callback;
      this.messageId = messageId;
   }

   @Override
   public final void run() {
      this.callback.activity.showToast(this.callback.activity.getString(this.messageId));
   }
}
