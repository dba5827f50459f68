package com.belnovio.android.net.share;

public final class SambaNativeHelper {
	/**
	 * The address under webRoot at which the local media server serves the Samba file path, which
	 * is already URL-encoded.
	 */
	public static String sambaWrapfile(String path, String webRoot) {
		return webRoot + (webRoot.endsWith("/") ? "" : "/") + "smb/" + path;
	}
}
