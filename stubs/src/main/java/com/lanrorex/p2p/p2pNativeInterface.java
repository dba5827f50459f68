/*
 * Stand-in for p2pNativeInterface, the Java face of the P2P SDK's native library, which can't be
 * had here. It joins no P2P network: opening a name gives as play path the file of that name
 * under the given directory when that file exists there, and no path otherwise.
 */
package com.lanrorex.p2p;

import java.io.File;

public final class p2pNativeInterface {
	private static boolean initialized = false;
	private static String playPath = null;

	public static synchronized void initSDK() {
		initialized = true;
	}

	public static void setAppInfo(String id, String key, String version, String uuid) {
	}

	public static synchronized void closeNative() {
		initialized = false;
		playPath = null;
	}

	public static String getSDKVersion() {
		return "stand-in";
	}

	/**
	 * Seconds played through the SDK; the stand-in streams nothing.
	 */
	public static int getCurrentPlayTime() {
		return 0;
	}

	public static synchronized void openNative(String dir, String name) {
		File file = new File(dir, name == null ? "" : name);
		playPath = initialized && name != null && file.isFile() ? file.getAbsolutePath() : null;
	}

	public static synchronized String getPlayPath() {
		return playPath;
	}
}
