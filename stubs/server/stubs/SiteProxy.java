/*
 * Stand-in for the public video sites that the parsers of 002_videoparser read (and for the fixed
 * report host the app names). It is not those sites. It is an HTTP proxy on 127.0.0.1 that the JVM
 * is pointed at with http.proxyHost/http.proxyPort (and https.*: a CONNECT tunnel is answered over
 * TLS with the key in sites/sites.p12, whose certificate stub.p12 trusts). Each .txt file in
 * stubs/data/sites/ says on its first line what it holds: the pages and API replies of one site,
 * as sections:
 *   == http://host/path?name=value     (then the body, up to the next "==" line)
 * A request is answered by the section with its host and path whose query names all have the
 * request's values (query and form body); the most specific one wins. Anything else is a 404.
 * A body "mp4 SECONDS" is a stream: the header boxes of an MP4 of that length, as StubServer's /media/.
 */
package stubs;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class SiteProxy {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final ServerSocket socket;
	private final File data = new File(System.getProperty("stubs.data", "stubs/data"), "sites");
	private final SSLContext tls;

	private SiteProxy() throws Exception {
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(data, "sites.p12"))) {
			keys.load(in, "stubpass".toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		factory.init(keys, "stubpass".toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(factory.getKeyManagers(), null, null);
	}

	/** Starts a proxy and makes it the JVM's proxy for http and https. */
	public static SiteProxy startForJvm() {
		try {
			final SiteProxy proxy = new SiteProxy();
			Thread thread = new Thread(() -> proxy.acceptLoop(), "SiteProxy");
			thread.setDaemon(true);
			thread.start();
			for (String scheme : new String[] {"http", "https"}) {
				System.setProperty(scheme + ".proxyHost", "127.0.0.1");
				System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.socket.getLocalPort()));
			}
			return proxy;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The requests ("METHOD url[ body]") whose url starts with prefix, oldest first. */
	public List<String> requests(String prefix) throws IOException {
		List<String> found = new ArrayList<String>();
		for (String request : Files.readAllLines(log().toPath(), UTF8)) {
			if (request.substring(request.indexOf(' ') + 1).startsWith(prefix))
				found.add(request);
		}
		return found;
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				final Socket connection = socket.accept();
				Thread thread = new Thread(() -> handle(connection, "http", null), "SiteProxy-connection");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
			}
		}
	}

	// A proxy request names the whole url; inside a CONNECT tunnel the url is the Host header's.
	private void handle(Socket connection, String scheme, String tunnelHost) {
		try {
			connection.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(connection.getInputStream());
			Map<String, String> headers = new HashMap<String, String>();
			String[] requestLine = StubServer.head(in, headers);
			OutputStream out = connection.getOutputStream();
			if (requestLine[0].equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
				out.flush();
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(connection, "127.0.0.1", connection.getPort(), true);
				ssl.setUseClientMode(false);
				handle(ssl, "https", requestLine[1].replaceFirst(":443$", ""));
				return;
			}
			String url = tunnelHost == null ? requestLine[1] : scheme + "://" + tunnelHost + requestLine[1];
			String form = new String(StubServer.body(in, headers), UTF8);
			synchronized (System.getProperties()) {
				Files.write(log().toPath(), (requestLine[0] + " " + url + (form.isEmpty() ? "" : " " + form) + "\n").getBytes(UTF8), StandardOpenOption.APPEND);
			}
			String reply = answer(url, form);
			boolean video = reply != null && reply.matches("mp4 \\d+");
			byte[] bytes = video ? StubServer.mp4(Integer.parseInt(reply.substring(4)) * 1000, true) : (reply == null ? "no stand-in for " + url : reply).getBytes(UTF8);
			String type = reply == null ? "text/plain" : video ? "video/mp4" : reply.startsWith("{") ? "application/json" : reply.startsWith("<") ? "text/html" : "text/plain";
			out.write(("HTTP/1.1 " + (reply == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: " + type
					+ "; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF8));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				connection.close();
			} catch (IOException e) {
			}
		}
	}

	// One request log for the JVM, named by a system property: each Robolectric sandbox loads this
	// class anew and starts its own proxy, and the JVM's proxy settings name the latest one.
	private static File log() throws IOException {
		synchronized (System.getProperties()) {
			String path = System.getProperty("stubs.sites.log");
			if (path == null) {
				File file = File.createTempFile("site-proxy", ".log");
				file.deleteOnExit();
				System.setProperty("stubs.sites.log", path = file.getPath());
			}
			return new File(path);
		}
	}

	private String answer(String url, String form) throws IOException {
		URI uri = URI.create(url);
		Map<String, String> asked = StubServer.query(uri.getRawQuery());
		asked.putAll(StubServer.query(form));
		String best = null;
		int bestCount = -1;
		File[] files = data.listFiles((dir, name) -> name.endsWith(".txt"));
		for (File file : files == null ? new File[0] : files) {
			String text = new String(Files.readAllBytes(file.toPath()), UTF8);
			for (String section : text.split("(?m)^== ")) {
				int end = section.indexOf('\n');
				if (end < 0 || !section.startsWith("http"))
					continue;
				URI key = URI.create(section.substring(0, end).trim());
				Map<String, String> wanted = StubServer.query(key.getRawQuery());
				if (!(key.getScheme() + key.getAuthority() + key.getPath()).equals(uri.getScheme() + uri.getAuthority() + uri.getPath())
						|| !asked.entrySet().containsAll(wanted.entrySet()) || wanted.size() <= bestCount)
					continue;
				best = section.substring(end + 1).replaceFirst("\n$", "");
				bestCount = wanted.size();
			}
		}
		return best;
	}
}
