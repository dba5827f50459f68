package com.belnovio.android.plugin;

import com.belnovio.android.player.PlayerStatus;

import java.util.Map;

public interface IPlayerUIPlugin {
	boolean onPlayerEnd();

	void onPlayerStatusChanged(PlayerStatus status, Map playItem);

	void onPlayerPositionChanged(int position, int duration, Map extra);
}
