/*
 * Exposes p2pNativeInterface calls through a lazily created singleton whose construction calls
 * initSDK. openAndGetPlayPath opens a file against an app-private directory and caches the play
 * path, while release closes and drops the singleton.
 */
package com.lanrorex.p2p;

import android.content.Context;

import java.util.UUID;

public final class P2pSdk {

	public static final String DEFAULT_NAME = "examplevendor";

	/**
	 * Cleared by release, so a later getInstance constructs a new object and calls initSDK again.
	 */
	private static P2pSdk instance = null;
	public String playPath;
	private String externPath;

	private P2pSdk() {
		p2pNativeInterface.initSDK();
	}

	private P2pSdk(String libraryPath) {
		System.load(libraryPath);
		p2pNativeInterface.initSDK();
	}

	public static P2pSdk getInstance() {
		if (instance == null) {
			instance = new P2pSdk();
		}

		return instance;
	}

	private static P2pSdk loadInstance(String libraryPath) {
		if (instance == null) {
			instance = new P2pSdk(libraryPath);
		}

		return instance;
	}

	/**
	 * Static, so it does not depend on the singleton; each call passes a newly generated random
	 * UUID.
	 */
	public static void initAppInfo(String appId, String appKey, String appVer) {
		p2pNativeInterface.setAppInfo(appId, appKey, appVer,
				generateUuid());
	}

	public static void release() {
		p2pNativeInterface.closeNative();
		instance = null;
	}

	private static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	private static String getSdkVersion() {
		return p2pNativeInterface.getSDKVersion();
	}

	private static int getPlayTime() {
		return p2pNativeInterface.getCurrentPlayTime();
	}

	public final String openAndGetPlayPath(Context context, String fileName) {
		externPath = context.getFilesDir().getAbsolutePath() + "/extern";
		p2pNativeInterface.openNative(externPath, fileName);
		// Read only after openNative, so it reflects the file just opened, and is also kept in the
		// public playPath field.
		playPath = p2pNativeInterface.getPlayPath();
		return playPath;
	}


}
