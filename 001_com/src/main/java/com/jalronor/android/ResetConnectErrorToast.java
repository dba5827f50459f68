/*
 * Shows the network connection error toast when ResetDataCallback receives a reply that is null or
 * not a string.
 */
package com.jalronor.android;

import com.moliexercise.android.R;

final class ResetConnectErrorToast implements Runnable {
   final ResetDataCallback callback;

   ResetConnectErrorToast(ResetDataCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      callback.activity.showToast(callback.activity.getString(R.string.network_connecterror));
   }
}
