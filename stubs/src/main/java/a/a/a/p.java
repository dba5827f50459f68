/*
 * Adapter: the obfuscated NanoHTTPD response status that service/DebugServer uses, from the served
 * library's Response.Status.
 */
package a.a.a;

import fi.iki.elonen.NanoHTTPD;

public final class p {
	public static final NanoHTTPD.Response.Status NOT_FOUND = NanoHTTPD.Response.Status.NOT_FOUND;
}
