package com.belnovio.android.plugin;

import android.content.Context;

import com.belnovio.android.player.BasePlaySource;
import com.belnovio.android.util.Utility;
import com.lanrorex.p2p.P2pSdk;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays "p2p://name" sources through the P2P SDK: prepareP2PPlayer opens the name and hands the
 * source back with the SDK's local play path as its url, or an "error://" url on failure.
 */
public final class P2PPlayerPluginManager extends JarPluginManager {
	public static final String kP2PScheme = "p2p://";
	private IP2PPlayerReadyCallback _callback = null;
	private JSONObject _log = null;

	P2PPlayerPluginManager(Context context) {
		super(context, "P2P_Player", "MoliTVP2PPlayer.jar");
	}

	@Override
	protected boolean onLoad(File file) {
		try {
			P2pSdk.getInstance();
			return true;
		}
		catch (Throwable e) {
			Utility.LogE("P2PPlayer", "can not init p2p sdk: " + e);
			return false;
		}
	}

	@Override
	protected void onUnload() {
		if (isLoaded()) {
			try {
				P2pSdk.release();
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private static String getP2PName(BasePlaySource source) {
		if (source == null) return null;
		if (source.originalUrl != null && source.originalUrl.startsWith(kP2PScheme)) return source.originalUrl.substring(kP2PScheme.length());
		if (source.url != null && source.url.startsWith(kP2PScheme)) return source.url.substring(kP2PScheme.length());
		return null;
	}

	public boolean isP2PPlaySource(BasePlaySource source) {
		return getP2PName(source) != null;
	}

	public void setPreparedCallback(IP2PPlayerReadyCallback callback) {
		_callback = callback;
	}

	public void prepareP2PPlayer(BasePlaySource source) {
		Utility.runInBackgroundAsync(new PrepareTask(source, _callback));
	}

	public JSONObject getP2PLog() {
		return _log;
	}

	final class PrepareTask implements Runnable {
		final BasePlaySource source;
		final IP2PPlayerReadyCallback callback;

		PrepareTask(BasePlaySource source, IP2PPlayerReadyCallback callback) {
			this.source = source;
			this.callback = callback;
		}

		@Override
		public void run() {
			long start = System.currentTimeMillis();
			String name = getP2PName(source);
			String error = null;
			try {
				if (!isLoaded() && !load()) throw new IllegalStateException("p2p sdk is not loaded");
				String playPath = P2pSdk.getInstance().openAndGetPlayPath(_context, name);
				if (Utility.stringIsEmpty(playPath)) throw new IllegalStateException("p2p sdk gave no play path");
				source.url = playPath;
			}
			catch (Throwable e) {
				error = String.valueOf(e.getMessage());
				source.putExtraInfo("errorMessage", error);
				source.url = "error://" + name;
			}
			JSONObject log = new JSONObject();
			try {
				log.put("name", name);
				log.put("url", source.url);
				log.put("dur", System.currentTimeMillis() - start);
				log.putOpt("error", error);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			_log = log;
			if (callback != null) callback.P2PPlayerReadyCallbackWithBasePlaySource(source);
		}
	}
}
