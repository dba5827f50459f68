/*
 * Adapter: the obfuscated NanoHTTPD response that service/DebugServer builds, over the served
 * library's fixed-length responses (an HTML page by default).
 */
package a.a.a;

import fi.iki.elonen.NanoHTTPD;

public final class n {
	final NanoHTTPD.Response response;

	public n(String html) {
		response = NanoHTTPD.newFixedLengthResponse(html);
	}

	public n(NanoHTTPD.Response.IStatus status, String mimeType, String text) {
		response = NanoHTTPD.newFixedLengthResponse(status, mimeType, text);
	}
}
