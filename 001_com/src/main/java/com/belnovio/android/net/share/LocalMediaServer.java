package com.belnovio.android.net.share;

/**
 * This device's own media server, through which shared files are played over HTTP.
 */
public final class LocalMediaServer {
	private volatile String mediaWebRoot = null;

	/**
	 * The server's base address, or null while it is not serving.
	 */
	public String getMediaWebRoot() {
		return mediaWebRoot;
	}
}
