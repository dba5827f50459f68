/*
 * Shows the network connection error toast for ResetDataCallback.RequestError, using the same
 * message as ResetConnectErrorToast.
 */
package com.jalronor.android;

import com.moliexercise.android.R;

final class ResetRequestErrorToast implements Runnable {
   final ResetDataCallback callback;

   ResetRequestErrorToast(ResetDataCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      callback.activity.showToast(callback.activity.getString(R.string.network_connecterror));
   }
}
