/*
 * Background step for ClearCacheClickListener that runs NativeLibManager.forceSync and then hides
 * the progress indicator the listener showed.
 */
package com.jalronor.android;

final class CleanupAndRefreshTask implements Runnable {
   final ClearCacheClickListener listener;

   CleanupAndRefreshTask(ClearCacheClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      NativeLibManager.forceSync();
      this.listener.activity.hideProgress();
   }
}
