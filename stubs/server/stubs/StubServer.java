/*
 * Stand-in for the app's own servers (content API, live lists, images, user data, login, logs,
 * settings, upgrades, native libraries). It is not the real service. It answers on 127.0.0.1 from
 * the data files in stubs/data/ (system property "stubs.data"), where "{host}" stands for this
 * server's host:port:
 *   exercises.json  exercise navigation, videos with tags, sections and points (Nav, List, Detail)
 *   live.json       live categories and channels with their sources and a daily EPG; a user's own channels
 *   webvideo.json   web video collections and episodes with their pages on video sites (intro, source list, source info),
 *                   and topic playlists of episode and page groups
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

	/** Bodies uploaded with the given dataType (user data types, "log" for log and stat files, "event" for play events, "cache" for shared values), oldest first. */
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
			Map<String, String> headers = new HashMap<String, String>();
			String[] requestLine = head(in, headers);
			Request request = new Request();
			String target = requestLine.length > 1 ? requestLine[1] : "/";
			int mark = target.indexOf('?');
			request.path = mark < 0 ? target : target.substring(0, mark);
			if (mark >= 0)
				request.query.putAll(query(target.substring(mark + 1)));
			request.host = headers.containsKey("host") ? headers.get("host") : host();
			request.remote = plain.getInetAddress().getHostAddress();
			request.body = body(in, headers);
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
		if (path.matches("/media/\\d+\\.(mp4|m4a)"))
			return media(r, path.substring(7, path.length() - 4), path.endsWith(".mp4"));
		if (path.startsWith("/apk/"))
			return apk(r);
		if (path.startsWith("/lib/"))
			return new Reply(200, "application/zip", zip(Collections.singletonMap(r.path.substring(r.path.lastIndexOf('/') + 1), sharedObject())));
		if (path.matches("/plugin/[a-z0-9_]+\\.pkg"))
			return pluginPackage(r, path.substring(8, path.length() - 4));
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
		case "/v20/app/sourceinfo-2":
		case "/v20/app/sourceinfo-3":
			return sourceInfo(r, path.endsWith("3"));
		case "/v20/app/videointro-2":
		case "/v20/app/getvideo":
			return webVideos(r, path.endsWith("2"));
		case "/v20/app/sourcelist-2":
			return episodeList(r);
		case "/v20/app/tvplaylist.aspx":
			return playLists(r);
		case "/v20/app/tvfilter":
			List<Object> conditions = new ArrayList<Object>();
			for (Object nav : (List<Object>) load("exercises.json", r).get("navs"))
				conditions.add(map("display", ((Map<String, Object>) nav).get("display"), "pk", ((Map<String, Object>) nav).get("pk"), "pn", "tag"));
			return json(map("channel", number(r.q("_channel"), 0), "list", conditions));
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
		case "/v20/app/danmaku":
			return danmaku(r);
		case "/api/syncchannel.aspx":
			return syncChannel(r);
		case "/log.aspx":
		case "/log2.aspx":
			// an empty file is refused and stays on the device
			if (r.body.length == 0)
				return new Reply(400, "text/plain", ("empty upload " + r.q("f")).getBytes(UTF8));
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			if (r.body.length > 1 && r.body[0] == 0x1f && r.body[1] == (byte) 0x8b) {
				// a gzip file (the diagnostics dump) is kept as its text
				InputStream gz = new java.util.zip.GZIPInputStream(new ByteArrayInputStream(r.body));
				for (int b = gz.read(); b >= 0; b = gz.read())
					log.write(b);
			} else {
				log.write(r.body);
			}
			uploads.add(new String[] {r.q("u"), "log", new String(log.toByteArray(), UTF8)});
			return json(map("status", 0, "f", r.q("f")));
		case "/event.aspx":
			// play and CDN events: the query parameters are kept as the body
			uploads.add(new String[] {r.q("u"), "event", new TreeMap<String, String>(r.query).toString()});
			return json(map("status", 0, "event", r.q("event")));
		case "/v20/app/cache":
			// the share page's key-value store: each value set is kept as an upload under its key
			uploads.add(new String[] {r.q("key"), "cache", new String(r.body, UTF8)});
			return json(map("status", 0, "key", r.q("key")));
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
		// "local": false is a video with no file here, only its page on a video site.
		if (!Boolean.FALSE.equals(video.get("local")))
			media.add(map("title", video.get("title"), "pageUrl", "", "mediaUrl", base + "/media/" + id + ".mp4",
					"siteName", "Local", "siteUrl", base + "/", "vd", video.containsKey("vd") ? video.get("vd") : 1));
		// A video that is also on a video site has its page there (pageUrl, siteName, siteUrl), for the parser.
		if (video.get("page") instanceof Map) {
			Map<String, Object> page = new LinkedHashMap<String, Object>((Map<String, Object>) video.get("page"));
			page.put("title", video.get("title"));
			media.add(page);
		}
		detail.put("media", media);
		return json(detail);
	}

	// The page sources of a web video episode (webvideo.json): by eid (sourceinfo-3) or by cid and episode.
	private Reply sourceInfo(Request r, boolean byEpisodeId) throws IOException {
		for (Object item : (List<Object>) load("webvideo.json", r).get("episodes")) {
			Map<String, Object> episode = (Map<String, Object>) item;
			if (byEpisodeId ? String.valueOf(episode.get("eid")).equals(r.q("eid"))
					: String.valueOf(episode.get("cid")).equals(r.q("cid")) && String.valueOf(episode.get("episode")).equals(r.q("episode")))
				return json(map("list", episode.get("list")));
		}
		return json(map("list", new ArrayList<Object>()));
	}

	// The exercises as web videos, for favourites and their restore: one intro (videointro-2?vid=)
	// or {"videos":[...]} (getvideo?vids=1,2).
	private Reply webVideos(Request r, boolean intro) throws IOException {
		List<Object> all = (List<Object>) load("exercises.json", r).get("videos");
		List<Object> videos = new ArrayList<Object>();
		for (String id : r.q(intro ? "vid" : "vids").split(",")) {
			Map<String, Object> video = find(all, "id", id);
			if (video != null)
				videos.add(map("id", video.get("id"), "title", video.get("title"), "intro", video.get("desc"), "label", video.get("goal"),
						intro ? "imgUrl" : "imageUrl", "http://" + r.host + "/img/" + id + ".jpg", "vd", video.get("vd"),
						"area", new ArrayList<Object>(), "type", video.get("tags")));
		}
		if (intro && !videos.isEmpty()) {
			// the collections of webvideo.json that name this video, and its first episode as firstPlay
			List<Object> children = new ArrayList<Object>();
			for (Object item : (List<Object>) load("webvideo.json", r).get("collections"))
				if (String.valueOf(((Map<String, Object>) item).get("vid")).equals(r.q("vid")))
					children.add(item);
			((Map<String, Object>) videos.get(0)).put("children", children);
			if (!children.isEmpty()) {
				List<Object> episodes = episodes(r, String.valueOf(((Map<String, Object>) children.get(0)).get("collectionId")));
				if (!episodes.isEmpty())
					((Map<String, Object>) videos.get(0)).put("firstPlay", episodes.get(0));
			}
		}
		if (intro)
			return videos.isEmpty() ? null : json(videos.get(0));
		return json(map("videos", videos));
	}

	// The episodes of a collection (sourcelist-2?cid=) from webvideo.json, in ascending order.
	private Reply episodeList(Request r) throws IOException {
		return json(map("order", 1, "list", episodes(r, r.q("cid"))));
	}

	// The topic playlists of webvideo.json that ids= names, in that order; a group with a "cid" lists
	// that collection's episodes as its items.
	private Reply playLists(Request r) throws IOException {
		List<Object> lists = new ArrayList<Object>();
		for (String id : r.q("ids").split(",")) {
			Map<String, Object> list = find((List<Object>) load("webvideo.json", r).get("playlists"), "topicId", id);
			if (list == null)
				continue;
			for (Object group : (List<Object>) list.get("list")) {
				Object cid = ((Map<String, Object>) group).remove("cid");
				if (cid == null)
					continue;
				List<Object> items = new ArrayList<Object>();
				for (Object episode : episodes(r, String.valueOf(cid)))
					items.add(map("collectionId", cid, "eid", ((Map<String, Object>) episode).get("episodeId"), "title", ((Map<String, Object>) episode).get("title")));
				((Map<String, Object>) group).put("data", map("list", items));
			}
			lists.add(list);
		}
		return json(map("list", lists));
	}

	private List<Object> episodes(Request r, String cid) throws IOException {
		List<Object> items = new ArrayList<Object>();
		for (Object item : (List<Object>) load("webvideo.json", r).get("episodes")) {
			Map<String, Object> episode = (Map<String, Object>) item;
			if (String.valueOf(episode.get("cid")).equals(cid))
				items.add(map("title", "Episode " + episode.get("episode"), "number", episode.get("episode"), "collectionId", episode.get("cid"),
						"episodeId", episode.get("eid")));
		}
		return items;
	}

	// An exercise video's media file as a stand-in: only the header boxes of an MP4 (ftyp; moov with
	// mvhd, the duration of exercises.json, for .mp4 the track header of a 640x360 video, and the
	// exercise's "tracks").
	private Reply media(Request r, String id, boolean video) throws IOException {
		Map<String, Object> item = find((List<Object>) load("exercises.json", r).get("videos"), "id", id);
		if (item == null)
			return null;
		List<Object> tracks = item.get("tracks") == null ? new ArrayList<Object>() : (List<Object>) item.get("tracks");
		return new Reply(200, video ? "video/mp4" : "audio/mp4",
				mp4(number(String.valueOf(item.get("duration")), 0) * 1000, video, tracks.toArray(new String[0])));
	}

	// The header boxes of an MP4 of ms milliseconds (also SiteProxy's streams). Each of tracks, as
	// "soun eng", adds a track of that handler type and language: trak, mdia, mdhd and hdlr.
	static byte[] mp4(int ms, boolean video, String... tracks) {
		int moov = (video ? 216 : 116) + 81 * tracks.length;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(16 + moov);
		b.putInt(16).put("ftypisom".getBytes(UTF8)).putInt(0x200).putInt(moov).put("moov".getBytes(UTF8));
		b.putInt(108).put("mvhd".getBytes(UTF8)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms).putInt(0x10000).putShort((short) 0x100);
		b.position(b.position() + 70).putInt(2);
		if (video) {
			b.putInt(100).put("trak".getBytes(UTF8)).putInt(92).put("tkhd".getBytes(UTF8)).putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt(ms);
			b.position(b.position() + 52).putInt(640 << 16).putInt(360 << 16);
		}
		for (String track : tracks) {
			String[] t = track.split(" ");
			int language = 0;
			for (char c : t[1].toCharArray())
				language = language << 5 | (c - 0x60);
			b.putInt(81).put("trak".getBytes(UTF8)).putInt(73).put("mdia".getBytes(UTF8)).putInt(32).put("mdhd".getBytes(UTF8));
			b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms).putShort((short) language).putShort((short) 0);
			b.putInt(33).put("hdlr".getBytes(UTF8)).putInt(0).putInt(0).put(t[0].getBytes(UTF8)).position(b.position() + 13);
		}
		return b.array();
	}

	// An upgrade package: its path, padded with zeros to the "size" of app.json's upgrade.
	private Reply apk(Request r) throws IOException {
		byte[] name = ("stand-in package " + r.path).getBytes(UTF8);
		Object size = ((Map<String, Object>) load("app.json", r).get("upgrade")).get("size");
		byte[] body = Arrays.copyOf(name, Math.max(name.length, number(String.valueOf(size), 0)));
		return new Reply(200, "application/vnd.android.package-archive", body);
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
					"md5", md5(sharedObject())));
		}
		return json(reply);
	}

	// A plug-in package: the files of the data folder of its name, zipped, with "{host}" filled in.
	private Reply pluginPackage(Request r, String name) throws IOException {
		File[] files = new File(data, name).listFiles();
		if (files == null)
			return null;
		Map<String, byte[]> entries = new TreeMap<String, byte[]>();
		for (File file : files)
			entries.put(file.getName(), new String(Files.readAllBytes(file.toPath()), UTF8).replace("{host}", r.host).getBytes(UTF8));
		return new Reply(200, "application/zip", zip(entries));
	}

	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				zip.write(entry.getValue());
			}
		}
		return bytes.toByteArray();
	}

	// The stand-in native library: an empty ELF64 shared object for this machine's CPU, which the
	// JVM can load (System.load) and which holds no code: the load, dynamic and stack headers, an
	// empty dynamic symbol table and its hash table.
	private static byte[] sharedObject() {
		String arch = System.getProperty("os.arch");
		short machine = (short) (arch.equals("aarch64") || arch.equals("arm64") ? 183 : 62);
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(369).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[] {0x7f, 'E', 'L', 'F', 2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		b.putShort((short) 3).putShort(machine).putInt(1).putLong(0).putLong(64).putLong(0);
		b.putInt(0).putShort((short) 64).putShort((short) 56).putShort((short) 3).putShort((short) 64).putInt(0);
		b.putInt(1).putInt(6).putLong(0).putLong(0).putLong(0).putLong(369).putLong(369).putLong(0x10000);
		b.putInt(2).putInt(6).putLong(232).putLong(232).putLong(232).putLong(96).putLong(96).putLong(8);
		b.putInt(0x6474e551).putInt(6).putLong(0).putLong(0).putLong(0).putLong(0).putLong(0).putLong(16);
		// DT_HASH, DT_STRTAB, DT_SYMTAB, DT_STRSZ, DT_SYMENT, DT_NULL
		b.putLong(4).putLong(328).putLong(5).putLong(368).putLong(6).putLong(344).putLong(10).putLong(1).putLong(11).putLong(24);
		b.putLong(0).putLong(0).putInt(1).putInt(1);
		return b.array();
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
		live.remove("user");
		return json(live);
	}

	// A user's own channels (live.json "user"), each with its sources; status 1 without a user id.
	private Reply syncChannel(Request r) throws IOException {
		if (r.q("userid").isEmpty())
			return json(map("status", 1));
		return json(map("status", 0, "userid", r.q("userid"), "list", load("live.json", r).get("user")));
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

	// A live channel's scrolling line at the request's datetime: its programme then and the next one,
	// fetched again when that starts; other sources (sourceType 1, web videos) have none.
	private Reply danmaku(Request r) throws IOException {
		Map<String, Object> channel = find((List<Object>) load("live.json", r).get("list"), "channelId", r.q("id"));
		String time = r.q("datetime").length() >= 16 ? r.q("datetime").substring(11, 16) : "";
		if (!r.q("sourceType").equals("0") || channel == null || time.isEmpty())
			return json(map("next", -1, "list", new ArrayList<Object>()));
		List<Object> epg = (List<Object>) channel.get("epg");
		int now = epg.size() - 1, next = 0;
		for (int i = 0; i < epg.size(); i++)
			if (String.valueOf(((List<Object>) epg.get(i)).get(0)).compareTo(time) <= 0)
				now = i;
		next = (now + 1) % epg.size();
		String at = String.valueOf(((List<Object>) epg.get(next)).get(0));
		int seconds = (Integer.parseInt(at.substring(0, 2)) * 60 + Integer.parseInt(at.substring(3)) - Integer.parseInt(time.substring(0, 2)) * 60
				- Integer.parseInt(time.substring(3)) + 24 * 60) % (24 * 60) * 60;
		String line = channel.get("title") + ": " + ((List<Object>) epg.get(now)).get(1) + "  ·  " + at + " " + ((List<Object>) epg.get(next)).get(1);
		return json(map("speed", 60, "repeat", 3, "next", seconds, "height", 60, "bg", "#99000000,#99000000,0",
				"list", Arrays.asList(map("message", line, "color", "#FFFFFF", "fontSize", 24, "position", "bottom"))));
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

	// The request line's words; the headers go into headers, their names in lower case.
	static String[] head(InputStream in, Map<String, String> headers) throws IOException {
		String[] requestLine = line(in).split(" ");
		for (String header = line(in); !header.isEmpty(); header = line(in)) {
			int colon = header.indexOf(':');
			if (colon > 0)
				headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US), header.substring(colon + 1).trim());
		}
		return requestLine;
	}

	static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
		byte[] body = new byte[number(headers.get("content-length"), 0)];
		for (int read = 0, n; read < body.length; read += n) {
			if ((n = in.read(body, read, body.length - read)) < 0)
				throw new IOException("short body");
		}
		return body;
	}

	// The decoded pairs of a query or form (a=1&b=2); none for null.
	static Map<String, String> query(String text) {
		Map<String, String> pairs = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				pairs.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return pairs;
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
