package com.jalronor.android.view.player;

import android.app.Activity;

import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.AppHost;
import com.jalronor.android.NativeLibManager;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.activity.PlayerActivity;

import java.lang.reflect.Field;


/**
 * For the playback tests: the main screen with the player libraries loaded, play requests through
 * PlayerLauncher, and the wait for a playing video.
 */
public final class Playback {
	public static Activity main(AppHost host) throws Exception {
		// A player that an earlier test left (the host destroys no activity at its end) is ended.
		finish(host);
		ObserverManager.getInstance().notify("notify_playactivity_end", null, null);
		libs(true);
		Activity main = host.launchApp();
		host.settle(500);
		return main;
	}

	/** The player libraries as NativeLibManager holds them once they are downloaded and loaded. */
	public static void libs(boolean loaded) throws Exception {
		for (String name : new String[] {"ffmpegLoadedFlag", "anchorLoadedFlag"}) {
			Field flag = NativeLibManager.class.getDeclaredField(name);
			flag.setAccessible(true);
			flag.setBoolean(null, loaded);
		}
	}

	public static PlayerManager play(AppHost host, Object item) throws Exception {
		PlayerLauncher.getInstance().play(item);
		host.follow();
		return playing(host);
	}

	/** The manager once its player plays with the position moving. */
	public static PlayerManager playing(AppHost host) throws Exception {
		host.settle(200);
		if (!host.waitFor(() -> {
			PlayerManager m = PlayerManager.getInstance();
			return m != null && m.isPlayerReady() && m.getPlayerState() == 2 && m.getPosition() > 0;
		}, 10000))
			throw new AssertionError("nothing plays");
		return PlayerManager.getInstance();
	}

	/** Finishes the player screen, as leaving it does. */
	public static Activity finish(AppHost host) throws Exception {
		PlayerActivity player = PlayerActivity.getCurrentInstance();
		if (player != null) {
			player.finish();
			host.current = player;
		}
		return host.finished();
	}

	/** Finishes a player that is left, so that the next test starts without one. */
	public static void close(AppHost host) throws Exception {
		finish(host);
		host.stop();
	}
}
