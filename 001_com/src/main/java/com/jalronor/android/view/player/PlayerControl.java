package com.jalronor.android.view.player;

import android.os.Message;

import com.belnovio.android.player.PlayerStatus;
import com.jalronor.android.model.PlayItem;

/**
 * Operations the player calls on the controls overlay. setDisplayMode takes -1 to close the
 * progress display, or the display mode 0 or 1.
 */
public interface PlayerControl {
	public int getPosition();
	public void setDisplayMode(int mode);
	public boolean isPlaying();
	public boolean isBuffering();
	public void hideControls();
	public boolean isSeekPending();
	public void onStatusChanged(PlayerStatus status);
	public void handleMessage(Message msg);
	public void onStatusTip(PlayerStatus status, String message);
	public void setPlayItem(PlayItem playItem);
}
