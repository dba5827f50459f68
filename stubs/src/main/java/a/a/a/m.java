/*
 * Adapter: the obfuscated NanoHTTPD request methods that service/DebugServer compares, from the
 * served library's Method.
 */
package a.a.a;

import fi.iki.elonen.NanoHTTPD;

public final class m {
	public static final NanoHTTPD.Method GET = NanoHTTPD.Method.GET;
	public static final NanoHTTPD.Method POST = NanoHTTPD.Method.POST;
}
