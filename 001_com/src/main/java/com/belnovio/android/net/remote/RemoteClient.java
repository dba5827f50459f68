package com.belnovio.android.net.remote;

public final class RemoteClient {
	public final String host;
	/**
	 * The device model, once a message from the client names it.
	 */
	public String model;

	RemoteClient(String host) {
		this.host = host;
	}
}
