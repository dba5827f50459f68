/*
 * Shows the version-check error toast through the CheckVersionCallback's activity, which posts
 * this only when that activity is non-null.
 */
package com.jalronor.android;

import com.moliexercise.android.R;

final class CheckVersionErrorToast implements Runnable {
   final CheckVersionCallback callback;

   CheckVersionErrorToast(CheckVersionCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      callback.activity.showToast(callback.activity.getString(R.string.toast_checkversion_eror));
   }
}
