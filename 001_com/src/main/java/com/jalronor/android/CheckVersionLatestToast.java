/*
 * Shows the already-latest-version toast through the CheckVersionCallback's activity; it is posted
 * only when no upgrade was reported.
 */
package com.jalronor.android;

import com.moliexercise.android.R;

final class CheckVersionLatestToast implements Runnable {
   final CheckVersionCallback callback;

   CheckVersionLatestToast(CheckVersionCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      callback.activity.showToast(callback.activity.getString(R.string.toast_checkversion_latest));
   }
}
