/*
 * Adapter: the obfuscated NanoHTTPD request session that service/DebugServer reads, over the
 * served library's IHTTPSession.
 */
package a.a.a;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.Map;

public final class l {
	private final NanoHTTPD.IHTTPSession session;

	l(NanoHTTPD.IHTTPSession session) {
		this.session = session;
	}

	public void a(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException {
		session.parseBody(files);
	}

	public Map<String, String> b() {
		return session.getParms();
	}

	public String c() {
		return session.getQueryParameterString();
	}

	public Map<String, String> d() {
		return session.getHeaders();
	}

	public String e() {
		return session.getUri();
	}

	public NanoHTTPD.Method f() {
		return session.getMethod();
	}
}
