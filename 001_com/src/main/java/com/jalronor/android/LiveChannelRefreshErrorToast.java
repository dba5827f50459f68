/*
 * Shows the refresh-error toast through the LiveChannelRefreshCallback's activity, which posts
 * this only when that activity is non-null.
 */
package com.jalronor.android;

import com.moliexercise.android.R;

final class LiveChannelRefreshErrorToast implements Runnable {
   final LiveChannelRefreshCallback callback;

   LiveChannelRefreshErrorToast(LiveChannelRefreshCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      callback.activity.showToast(callback.activity.getString(R.string.toast_refresh_error));
   }
}
