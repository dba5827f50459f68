/*
 * Shows the refresh-completed toast through the LiveChannelRefreshCallback's activity; it is
 * posted only after LiveChannelManager has been refreshed.
 */
package com.jalronor.android;

import com.moliexercise.android.R;

final class LiveChannelRefreshSuccessToast implements Runnable {
   final LiveChannelRefreshCallback callback;

   LiveChannelRefreshSuccessToast(LiveChannelRefreshCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      callback.activity.showToast(callback.activity.getString(R.string.toast_refresh_completed));
   }
}
