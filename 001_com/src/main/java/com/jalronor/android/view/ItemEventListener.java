/*
 * Receives an integer event id with an optional parameter object.
 */
package com.jalronor.android.view;

public interface ItemEventListener {
  public void onEvent(int eventId, Object param);
}
