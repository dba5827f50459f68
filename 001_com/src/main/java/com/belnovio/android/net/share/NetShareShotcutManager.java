package com.belnovio.android.net.share;

import java.util.List;

public final class NetShareShotcutManager {
	private static final NetShareShotcutManager singleton = new NetShareShotcutManager();

	public static NetShareShotcutManager getSingleton() {
		return singleton;
	}

	/**
	 * The shortcuts stored in the database.
	 */
	public List<NetShareShotcut> getAllShotcut() {
		return NetShareShotcut.getAllShotcut();
	}
}
