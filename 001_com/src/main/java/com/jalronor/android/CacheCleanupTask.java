/*
 * Runnable whose only work is calling NativeLibManager.forceSync.
 */
package com.jalronor.android;

final class CacheCleanupTask implements Runnable {
   @Override
   public final void run() {
      NativeLibManager.forceSync();
   }
}
