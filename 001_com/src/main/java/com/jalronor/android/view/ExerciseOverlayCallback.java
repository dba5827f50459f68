/*
 * Callback with a single no-argument onTriggered notification.
 */
package com.jalronor.android.view;

public interface ExerciseOverlayCallback {
  public void onTriggered();
}
