/*
 * Stand-in for the app's own servers (content API, live lists, images, user data, login, logs,
 * settings, upgrades, native libraries). It is not the real service. It answers on 127.0.0.1 from
 * the data files in stubs/data/ (system property "stubs.data"), where "{host}" stands for this
 * server's host:port:
 *   exercises.json  exercise navigation, videos with tags, sections and points (Nav, List, Detail)
 *   live.json       live categories and channels with their sources and a daily EPG
 *   app.json        settings, upgrade, plugins, native library versions, IP info, login, backup domains
 * Plain HTTP and TLS (self-signed key made at start) share one port. Uploads are kept in memory.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

@SuppressWarnings("unchecked")
public final class StubServer {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String JSON = "application/json; charset=utf-8";
	private static final char[] PASS = "stubpass".toCharArray();
	private static SSLContext tls;

	private final ServerSocket socket;
	private final File data = new File(System.getProperty("stubs.data", "stubs/data"));
	// each upload: user (u=), data type, body
	private final List<String[]> uploads = new CopyOnWriteArrayList<String[]>();

	private StubServer() throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static StubServer start() throws IOException {
		tls();
		final StubServer server = new StubServer();
		Thread thread = new Thread(() -> server.acceptLoop(), "StubServer");
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	public int port() {
		return socket.getLocalPort();
	}

	public String host() {
		return "127.0.0.1:" + port();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/** Bodies uploaded with the given dataType (user data types, or "log" for log and stat files), oldest first. */
	public List<String> posts(String dataType) {
		List<String> bodies = new ArrayList<String>();
		for (String[] upload : uploads) {
			if (upload[1].equalsIgnoreCase(dataType))
				bodies.add(upload[2]);
		}
		return bodies;
	}

	private static synchronized void tls() throws IOException {
		if (tls != null)
			return;
		try {
			// stub.p12 holds the key and, as the host's trust store (javax.net.ssl.trustStore), its certificate.
			File store = new File(System.getProperty("stubs.data", "stubs/data"), "stub.p12");
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, PASS);
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			factory.init(keys, PASS);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			tls = context;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				final Socket connection = socket.accept();
				Thread thread = new Thread(() -> handle(connection), "StubServer-connection");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
			}
		}
	}

	private static final class Request {
		String path;
		String host;
		String remote;
		byte[] body;
		final Map<String, String> query = new HashMap<String, String>();

		String q(String name) {
			return query.containsKey(name) ? query.get(name) : "";
		}
	}

	private static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	// The first byte 0x16 opens a TLS handshake; anything else is plain HTTP.
	private void handle(Socket plain) {
		Socket connection = plain;
		try {
			plain.setSoTimeout(30000);
			InputStream raw = plain.getInputStream();
			int first = raw.read();
			if (first < 0)
				return;
			InputStream consumed = new ByteArrayInputStream(new byte[] {(byte) first});
			InputStream in;
			if (first == 0x16) {
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(new Replayed(plain, consumed), "127.0.0.1", plain.getPort(), true);
				ssl.setUseClientMode(false);
				connection = ssl;
				in = new BufferedInputStream(ssl.getInputStream());
			} else {
				in = new BufferedInputStream(new SequenceInputStream(consumed, raw));
			}
			String[] requestLine = line(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				int colon = header.indexOf(':');
				if (colon > 0)
					headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US), header.substring(colon + 1).trim());
			}
			Request request = new Request();
			String target = requestLine.length > 1 ? requestLine[1] : "/";
			int mark = target.indexOf('?');
			request.path = mark < 0 ? target : target.substring(0, mark);
			if (mark >= 0) {
				for (String pair : target.substring(mark + 1).split("&")) {
					int eq = pair.indexOf('=');
					request.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
			request.host = headers.containsKey("host") ? headers.get("host") : host();
			request.remote = plain.getInetAddress().getHostAddress();
			request.body = new byte[number(headers.get("content-length"), 0)];
			for (int read = 0, n; read < request.body.length; read += n) {
				if ((n = in.read(request.body, read, request.body.length - read)) < 0)
					throw new IOException("short body");
			}
			Reply reply;
			try {
				reply = route(request);
			} catch (RuntimeException e) {
				reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF8));
			}
			if (reply == null)
				reply = new Reply(404, "text/plain", ("no stand-in for " + request.path).getBytes(UTF8));
			OutputStream out = connection.getOutputStream();
			out.write(("HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : reply.code == 404 ? " Not Found" : " Error")
					+ "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(UTF8));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				connection.close();
				plain.close();
			} catch (IOException e) {
			}
		}
	}

	// The accepted socket with the sniffed byte put back in front of its input.
	private static final class Replayed extends Socket {
		private final Socket plain;
		private final InputStream in;

		Replayed(Socket plain, InputStream consumed) throws IOException {
			this.plain = plain;
			this.in = new SequenceInputStream(consumed, plain.getInputStream());
		}

		@Override
		public InputStream getInputStream() {
			return in;
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return plain.getOutputStream();
		}

		@Override
		public boolean isConnected() {
			return plain.isConnected();
		}

		@Override
		public java.net.InetAddress getInetAddress() {
			return plain.getInetAddress();
		}

		@Override
		public int getPort() {
			return plain.getPort();
		}

		@Override
		public synchronized void close() throws IOException {
			plain.close();
		}
	}

	private Reply route(Request r) throws IOException {
		String path = r.path.toLowerCase(Locale.US);
		if (path.matches(".*\\.(jpg|jpeg|png|gif)"))
			return image(path);
		if (path.startsWith("/media/") || path.startsWith("/apk/"))
			return new Reply(200, path.startsWith("/apk/") ? "application/vnd.android.package-archive" : "video/mp4", ("stand-in file " + r.path).getBytes(UTF8));
		if (path.startsWith("/lib/"))
			return new Reply(200, "application/octet-stream", ("stand-in native library " + r.path).getBytes(UTF8));
		if (path.matches("/[a-z0-9_]+\\.json"))
			return json(load("app.json", r).get("backup"));
		switch (path) {
		case "/v20/lightexercise/nav.aspx":
			Map<String, Object> exercises = load("exercises.json", r);
			return json(map("display", exercises.get("display"), "navs", exercises.get("navs")));
		case "/v20/lightexercise/list.aspx":
			return exerciseList(r);
		case "/v20/lightexercise/detail.aspx":
			return exerciseDetail(r);
		case "/v20/app/setting":
			return setting(r);
		case "/v20/app/ipinfo.aspx":
			Map<String, Object> ipinfo = (Map<String, Object>) load("app.json", r).get("ipinfo");
			ipinfo.put("ip", r.remote);
			return json(ipinfo);
		case "/v20/app/user.aspx":
			return user(r);
		case "/v20/app/libupgrade":
			return libUpgrade(r);
		case "/v20/app/videolive":
		case "/v20/app/videolive-light":
			return liveList(r, path.endsWith("-light"));
		case "/v20/app/videolive-source":
			Map<String, Object> channel = find((List<Object>) load("live.json", r).get("list"), "channelId", r.q("channel"));
			return json(map("list", channel == null ? new ArrayList<Object>() : channel.get("list"), "sources", new ArrayList<Object>()));
		case "/v20/app/epg":
			return epg(r);
		case "/log.aspx":
		case "/log2.aspx":
			uploads.add(new String[] {r.q("u"), "log", new String(r.body, UTF8)});
			return json(map("status", 0, "f", r.q("f")));
		default:
			return null;
		}
	}

	private Reply exerciseList(Request r) throws IOException {
		String tag = r.q("tag");
		int page = Math.max(1, number(r.q("page"), 1));
		int size = number(r.q("size"), 0) > 0 ? number(r.q("size"), 0) : 10;
		List<Object> matching = new ArrayList<Object>();
		for (Object item : (List<Object>) load("exercises.json", r).get("videos")) {
			Map<String, Object> video = (Map<String, Object>) item;
			if (tag.isEmpty() || ((List<Object>) video.get("tags")).contains(tag))
				matching.add(map("id", video.get("id"), "title", video.get("title"), "desc", video.get("desc"),
						"imageUrl", "http://" + r.host + "/img/" + video.get("id") + ".jpg"));
		}
		int from = (int) Math.min(matching.size(), (long) (page - 1) * size);
		return json(map("total", matching.size(), "list", matching.subList(from, Math.min(matching.size(), from + size))));
	}

	private Reply exerciseDetail(Request r) throws IOException {
		Map<String, Object> video = find((List<Object>) load("exercises.json", r).get("videos"), "id", r.q("id"));
		if (video == null)
			return null;
		Object id = video.get("id");
		String base = "http://" + r.host;
		Map<String, Object> detail = map("id", id, "title", video.get("title"), "desc", video.get("desc"), "goal", video.get("goal"),
				"info_image", base + "/img/info_" + id + ".png", "duration", video.get("duration"), "items", video.get("items"),
				"points", video.get("points"), "videoinfo", map("hasmark", video.get("hasmark")));
		List<Object> media = new ArrayList<Object>();
		media.add(map("title", video.get("title"), "pageUrl", "", "mediaUrl", base + "/media/" + id + ".mp4",
				"siteName", "Local", "siteUrl", base + "/", "vd", video.containsKey("vd") ? video.get("vd") : 1));
		detail.put("media", media);
		return json(detail);
	}

	// "setting" goes out only when the client's sv is older than the data's setting_version.
	private Reply setting(Request r) throws IOException {
		Map<String, Object> app = load("app.json", r);
		Map<String, Object> setting = (Map<String, Object>) app.get("setting");
		Map<String, Object> reply = map("upgrade", app.get("upgrade"), "plugin", app.get("plugin"));
		if (number(r.q("sv"), 0) < number(String.valueOf(setting.get("setting_version")), 0))
			reply.put("setting", setting);
		return json(reply);
	}

	// History and favourites are rebuilt per user from the uploads in order: adds replace the same id,
	// del* removes it, clear* empties the list; sports records are appended.
	private Reply user(Request r) throws IOException {
		String method = r.q("method").toLowerCase(Locale.US);
		if (method.equals("login"))
			return json(load("app.json", r).get("login"));
		if (method.equals("post")) {
			uploads.add(new String[] {r.q("u"), r.q("dataType").toLowerCase(Locale.US), new String(r.body, UTF8)});
			return json(map("status", 0));
		}
		if (!method.equals("querysports"))
			return null;
		Map<String, Object> result = map("fav", new ArrayList<Object>(), "fav_pl", new ArrayList<Object>(),
				"history", new ArrayList<Object>(), "history_pl", new ArrayList<Object>(), "sports", new ArrayList<Object>());
		for (String[] upload : uploads) {
			String type = upload[1];
			List<Object> target = (List<Object>) result.get(type.replaceFirst("^(del|clear)", ""));
			if (!upload[0].equals(r.q("u")) || target == null)
				continue;
			if (type.startsWith("clear")) {
				target.clear();
				continue;
			}
			Object body = upload[2].trim().isEmpty() ? new ArrayList<Object>() : parse(upload[2]);
			String key = type.endsWith("_pl") ? "TopicId" : "VideoId";
			for (Object item : body instanceof List ? (List<Object>) body : Collections.singletonList(body)) {
				Object id = ((Map<String, Object>) item).get(key);
				if (id != null) {
					for (int i = target.size() - 1; i >= 0; i--) {
						if (String.valueOf(id).equals(String.valueOf(((Map<String, Object>) target.get(i)).get(key))))
							target.remove(i);
					}
				}
				if (!type.startsWith("del"))
					target.add(item);
			}
		}
		return json(map("result", result));
	}

	private Reply libUpgrade(Request r) throws IOException {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> lib : ((Map<String, Object>) load("app.json", r).get("libs")).entrySet()) {
			String path = "/lib/" + r.q("type") + "/lib" + lib.getKey() + ".so";
			reply.put(lib.getKey(), map("version", lib.getValue(), "url", "http://" + r.host + path,
					"md5", md5(("stand-in native library " + path).getBytes(UTF8))));
		}
		return json(reply);
	}

	// An unchanged list (time= equals createdTime) is an empty body; the light list leaves out the sources.
	private Reply liveList(Request r, boolean light) throws IOException {
		Map<String, Object> live = load("live.json", r);
		if (String.valueOf(live.get("createdTime")).equals(r.q("time")))
			return new Reply(200, JSON, new byte[0]);
		List<Object> channels = new ArrayList<Object>();
		for (Object item : (List<Object>) live.get("list")) {
			Map<String, Object> channel = new LinkedHashMap<String, Object>((Map<String, Object>) item);
			channel.remove("epg");
			if (light)
				channel.remove("list");
			channels.add(channel);
		}
		live.put("list", channels);
		return json(live);
	}

	// Today's programmes: {"channel":id,"list":[{"title","startTime":"yyyy-MM-dd HH:mm:ss"}]}.
	private Reply epg(Request r) throws IOException {
		Map<String, Object> channel = find((List<Object>) load("live.json", r).get("list"), "channelId", r.q("channel"));
		List<Object> programmes = new ArrayList<Object>();
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		if (channel != null) {
			for (Object item : (List<Object>) channel.get("epg")) {
				List<Object> programme = (List<Object>) item;
				programmes.add(map("title", programme.get(1), "startTime", today + " " + programme.get(0) + ":00"));
			}
		}
		return json(map("channel", r.q("channel"), "list", programmes));
	}

	private static Reply image(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 36];
		Arrays.fill(pixels, 0x404040 | (path.hashCode() & 0xbfbfbf));
		image.setRGB(0, 0, 64, 36, pixels, 0, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}

	private static Reply json(Object value) {
		StringBuilder text = new StringBuilder();
		write(value, text);
		return new Reply(200, JSON, text.toString().getBytes(UTF8));
	}

	private Map<String, Object> load(String name, Request r) throws IOException {
		String text = new String(Files.readAllBytes(new File(data, name).toPath()), UTF8);
		return (Map<String, Object>) parse(text.replace("{host}", r.host));
	}

	private static Map<String, Object> find(List<Object> items, String key, String value) {
		for (Object item : items) {
			if (String.valueOf(((Map<String, Object>) item).get(key)).equals(value))
				return (Map<String, Object>) item;
		}
		return null;
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder text = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r')
				text.append((char) c);
		}
		if (c < 0 && text.length() == 0)
			throw new IOException("connection closed");
		return text.toString();
	}

	// A small JSON reader and writer: objects become LinkedHashMaps, arrays Lists, numbers Long or Double.
	private static Object parse(String text) {
		int[] at = {0};
		Object value = parseValue(text, at);
		if (skip(text, at) < text.length())
			throw new IllegalArgumentException("JSON: text after the value at " + at[0]);
		return value;
	}

	private static int skip(String s, int[] at) {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0])))
			at[0]++;
		return at[0];
	}

	private static Object parseValue(String s, int[] at) {
		if (skip(s, at) >= s.length())
			throw new IllegalArgumentException("JSON: unexpected end");
		char c = s.charAt(at[0]);
		if (c == '{' || c == '[') {
			boolean object = c == '{';
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			List<Object> list = new ArrayList<Object>();
			at[0]++;
			if (skip(s, at) < s.length() && s.charAt(at[0]) == (object ? '}' : ']')) {
				at[0]++;
			} else {
				char next;
				do {
					if (object) {
						String key = (String) parseValue(s, at);
						if (skip(s, at) >= s.length() || s.charAt(at[0]++) != ':')
							throw new IllegalArgumentException("JSON: ':' expected at " + at[0]);
						map.put(key, parseValue(s, at));
					} else {
						list.add(parseValue(s, at));
					}
					next = skip(s, at) < s.length() ? s.charAt(at[0]++) : 0;
				} while (next == ',');
				if (next != (object ? '}' : ']'))
					throw new IllegalArgumentException("JSON: bad " + (object ? "object" : "array") + " at " + at[0]);
			}
			return object ? map : list;
		}
		if (c == '"') {
			StringBuilder text = new StringBuilder();
			for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
				char ch = s.charAt(at[0]);
				if (ch == '\\') {
					ch = s.charAt(++at[0]);
					if (ch == 'u') {
						ch = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
						at[0] += 4;
					} else {
						int k = "bfnrt".indexOf(ch);
						ch = k >= 0 ? "\b\f\n\r\t".charAt(k) : ch;
					}
				}
				text.append(ch);
			}
			at[0]++;
			return text.toString();
		}
		int start = at[0];
		while (at[0] < s.length() && "{}[],: \t\r\n\"".indexOf(s.charAt(at[0])) < 0)
			at[0]++;
		String word = s.substring(start, at[0]);
		if (word.equals("true") || word.equals("false"))
			return Boolean.valueOf(word);
		if (word.equals("null"))
			return null;
		return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
	}

	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map || value instanceof List) {
			boolean object = value instanceof Map;
			out.append(object ? '{' : '[');
			int first = out.length();
			for (Object item : object ? ((Map<String, Object>) value).entrySet() : (List<Object>) value) {
				if (out.length() > first)
					out.append(',');
				if (object) {
					write(((Map.Entry<String, Object>) item).getKey(), out);
					out.append(':');
					item = ((Map.Entry<String, Object>) item).getValue();
				}
				write(item, out);
			}
			out.append(object ? '}' : ']');
		} else if (value instanceof String) {
			out.append('"').append(((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
					.replace("\r", "\\r").replace("\t", "\\t")).append('"');
		} else {
			out.append(value);
		}
	}
}
