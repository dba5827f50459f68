package com.jalronor.android.view.player;

import android.os.Message;

import com.belnovio.android.player.PlayerStatus;
import com.jalronor.android.model.PlayItem;

/**
 * Operations the controls overlay calls on the player. getPosition and seekTo use the same int
 * position unit.
 */
public interface PlayerControl {
	public int getPosition();
	public void seekTo(int target);
	public boolean isPlaying();
	public boolean isBuffering();
	public void hideControls();
	public boolean isSeekPending();
	public void onStatusChanged(PlayerStatus status);
	public void handleMessage(Message msg);
	public void onStatusTip(PlayerStatus status, String message);
	public void setPlayItem(PlayItem playItem);
}
