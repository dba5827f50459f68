package com.belnovio.android.net.share;

public final class UpnpManager {
	private static final UpnpManager instance = new UpnpManager();

	private final LocalMediaServer localMediaServer = new LocalMediaServer();

	public static UpnpManager getInstance() {
		return instance;
	}

	public LocalMediaServer getLocalMediaServer() {
		return localMediaServer;
	}
}
