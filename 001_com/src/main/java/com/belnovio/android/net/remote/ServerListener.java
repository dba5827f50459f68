package com.belnovio.android.net.remote;

public interface ServerListener {
	/**
	 * Returns the reply to send back to the client, or null for none.
	 */
	RemoteMessage handleMessage(RemoteMessage message);

	void onClientConnected(RemoteClient client);

	void onClientDisconnected(RemoteClient client);
}
