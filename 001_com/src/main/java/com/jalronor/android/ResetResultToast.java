/*
 * Shows the reset-completed or reset-error toast depending on the flag from ResetDataTask,
 * reaching the activity through that task's callback.
 */
package com.jalronor.android;

import com.moliexercise.android.R;

final class ResetResultToast implements Runnable {
   final ResetDataTask task;
   final boolean success;

   ResetResultToast(ResetDataTask task, boolean success) {
      this.task = task;
      this.success = success;
   }

   @Override
   public final void run() {
      task.callback.activity.showToast(task.callback.activity.getString(success ? R.string.toast_reset_completed : R.string.toast_reset_error));
   }
}
