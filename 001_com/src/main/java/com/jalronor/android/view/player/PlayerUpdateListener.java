/*
 * Callback interface with a single no-argument onUpdate notification.
 */
package com.jalronor.android.view.player;

public interface PlayerUpdateListener {
	public void onUpdate();
}
