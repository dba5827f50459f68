/*
 * Adapter: the obfuscated NanoHTTPD server class that service/DebugServer extends, as a thin layer
 * over the served org.nanohttpd:nanohttpd library. a(l) is serve(), a(), b() and c() are start(),
 * stop() and isAlive(), and b(String) decodes a query string.
 */
package a.a.a;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class a_2 extends NanoHTTPD {
	public a_2(int port) {
		super(port);
	}

	public abstract n a(l session);

	@Override
	public Response serve(IHTTPSession session) {
		return a(new l(session)).response;
	}

	public void a() throws IOException {
		start();
	}

	public void b() {
		stop();
	}

	public final boolean c() {
		return isAlive();
	}

	public static Map<String, List<String>> b(String queryString) {
		return decodeParameters(queryString);
	}
}
