package com.belnovio.android.player;

import android.content.Context;
import android.os.Message;

import com.belnovio.android.plugin.P2PPlayerPluginManager;
import com.belnovio.android.plugin.PluginFactory;

/**
 * Opens a NativePlayer's media on its own thread. A P2P source is first handed to the P2P plugin,
 * which calls the player back with the local url to open.
 */
class OpenTask implements Runnable {
	final NativePlayer player;
	final Context context;
	final String referer;
	final int startPosition;
	final String userAgent;

	OpenTask(NativePlayer player, Context context, String referer, int startPosition, String userAgent) {
		this.player = player;
		this.context = context;
		this.referer = referer;
		this.startPosition = startPosition;
		this.userAgent = userAgent;
	}

	@Override
	public void run() {
		P2PPlayerPluginManager plugin = PluginFactory.single().getP2PPlugin();
		if (plugin != null && plugin.isP2PPlaySource(player._playSource)) {
			plugin.setPreparedCallback(player);
			plugin.prepareP2PPlayer(player._playSource);
			Message message = new Message();
			message.arg1 = 509;
			player.sendEvent("notify_playevent", null, message);
			return;
		}
		player.openMedia(context, player.url, referer, startPosition, userAgent, player.httpHeaders);
	}
}
