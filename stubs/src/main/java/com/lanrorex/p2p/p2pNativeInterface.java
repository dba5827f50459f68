/*
 * Stand-in for p2pNativeInterface, the Java face of the P2P SDK's native library, which can't be
 * had here. It joins no P2P network: the peers are a local folder, stubs/data/p2p/ (system property
 * "stubs.data", as the server stand-ins). Opening a name fetches the file of that name from there
 * into the given directory and gives it as play path; a name the peers don't hold gives no path.
 */
package com.lanrorex.p2p;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
		playPath = null;
		File peers = new File(System.getProperty("stubs.data", "stubs/data"), "p2p/" + name);
		if (!initialized || name == null || !peers.isFile())
			return;
		File file = new File(dir, name);
		try {
			file.getParentFile().mkdirs();
			Files.copy(peers.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			playPath = file.getAbsolutePath();
		} catch (IOException e) {
		}
	}

	public static synchronized String getPlayPath() {
		return playPath;
	}
}
