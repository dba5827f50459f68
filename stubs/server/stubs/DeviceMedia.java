/*
 * The host's part, not the app's: the device's media decoders. Robolectric's MediaPlayer,
 * MediaMetadataRetriever and MediaExtractor know only the media a test registers. These shadows
 * (robolectric.properties "shadows") read the source itself when it is opened: a file path or an
 * http(s) URL whose first bytes hold an MP4 header (moov with mvhd, tkhd for a video track, and
 * mdia with mdhd and hdlr for a track's language and handler type, as StubServer's /media/ files).
 * Its duration, video size and tracks are registered. A source that can't be read or holds no MP4
 * header fails as on a device: a file at once, a URL when MediaPlayer prepares it (MEDIA_ERROR_IO),
 * and MediaMetadataRetriever refuses it; MediaExtractor finds no tracks in it. Nothing is decoded
 * or shown.
 */
package stubs;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class DeviceMedia {
	// The MIME type a track's handler gives when no sample description says more.
	private static final Map<String, String> MIMES = new HashMap<String, String>();
	static {
		MIMES.put("soun", "audio/mp4a-latm");
		MIMES.put("sbtl", "text/3gpp-tt");
		MIMES.put("text", "text/3gpp-tt");
	}

	static int[] read(String source) {
		return read(source, new ArrayList<MediaFormat>());
	}

	/**
	 * {duration ms, width, height} of the MP4 at source, or null when it can't be read; each trak
	 * adds a format to tracks.
	 */
	static int[] read(String source, List<MediaFormat> tracks) {
		byte[] head = new byte[65536];
		int n = 0;
		try (InputStream in = source.matches("(?i)https?:.*") ? new URL(source).openStream()
				: new FileInputStream(source.startsWith("file:") ? Uri.parse(source).getPath() : source)) {
			for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; n += r)
				;
		} catch (IOException e) {
			return null;
		}
		int[] media = {-1, 0, 0};
		try {
			box(ByteBuffer.wrap(head, 0, n), media, tracks);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
		return media[0] < 0 ? null : media;
	}

	// Walks the boxes in b: moov, trak and mdia are entered, mvhd gives the duration, tkhd the size,
	// mdhd the track's language and hdlr its MIME type.
	private static void box(ByteBuffer b, int[] media, List<MediaFormat> tracks) {
		while (b.remaining() >= 8) {
			int start = b.position();
			long size = b.getInt() & 0xffffffffL;
			String type = new String(new byte[] {b.get(), b.get(), b.get(), b.get()});
			if (size < 8 || size > b.limit() - start)
				return;
			int end = (int) (start + size);
			boolean v1 = b.get(start + 8) == 1;
			if (type.equals("trak"))
				tracks.add(new MediaFormat());
			MediaFormat track = tracks.isEmpty() ? null : tracks.get(tracks.size() - 1);
			if (type.equals("moov") || type.equals("trak") || type.equals("mdia")) {
				box((ByteBuffer) b.duplicate().limit(end), media, tracks);
			} else if (type.equals("mdhd") && track != null) {
				int language = b.getShort(start + (v1 ? 40 : 28));
				track.setString(MediaFormat.KEY_LANGUAGE, new String(new char[] {(char) ((language >> 10 & 31) + 0x60),
						(char) ((language >> 5 & 31) + 0x60), (char) ((language & 31) + 0x60)}));
			} else if (type.equals("hdlr") && track != null) {
				String handler = new String(new byte[] {b.get(start + 16), b.get(start + 17), b.get(start + 18), b.get(start + 19)});
				if (MIMES.containsKey(handler))
					track.setString(MediaFormat.KEY_MIME, MIMES.get(handler));
			} else if (type.equals("mvhd")) {
				int at = start + (v1 ? 28 : 20);
				long scale = b.getInt(at) & 0xffffffffL;
				long duration = v1 ? b.getLong(at + 4) : b.getInt(at + 4) & 0xffffffffL;
				media[0] = scale > 0 ? (int) (duration * 1000 / scale) : 0;
			} else if (type.equals("tkhd") && b.getInt(end - 8) != 0) {
				media[1] = b.getInt(end - 8) >>> 16;
				media[2] = b.getInt(end - 4) >>> 16;
			}
			b.position(end);
		}
	}

	@Implements(MediaPlayer.class)
	public static class Player extends ShadowMediaPlayer {
		private static final Set<DataSource> unreadable = Collections.synchronizedSet(new HashSet<DataSource>());
		private static final Map<DataSource, int[]> sizes = Collections.synchronizedMap(new HashMap<DataSource, int[]>());
		@RealObject
		private MediaPlayer player;
		private MediaPlayer.OnVideoSizeChangedListener sizeListener;

		// Media that a test registered stays as it is. A file that can't be read fails at once; a
		// URL that can't be read fails when it is prepared.
		private static void know(String source) throws IOException {
			DataSource key = DataSource.toDataSource(source);
			if (getMediaInfo(key) != null && !unreadable.contains(key))
				return;
			int[] media = read(source);
			if (media == null && !source.matches("(?i)https?:.*"))
				throw new FileNotFoundException(source);
			if (media == null)
				unreadable.add(key);
			else
				unreadable.remove(key);
			sizes.put(key, media == null ? new int[2] : new int[] {media[1], media[2]});
			addMediaInfo(key, new MediaInfo(media == null ? 0 : media[0], 0));
		}

		@Resetter
		public static void resetStaticState() {
			ShadowMediaPlayer.resetStaticState();
		}

		@Implementation
		protected void setDataSource(String path) throws IOException {
			know(path);
			super.setDataSource(path);
		}

		@Implementation
		protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
			know(uri.toString());
			super.setDataSource(context, uri, headers);
		}

		@Implementation
		protected void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
			sizeListener = listener;
		}

		@Implementation
		protected int getVideoWidth() {
			return size()[0];
		}

		@Implementation
		protected int getVideoHeight() {
			return size()[1];
		}

		private int[] size() {
			int[] size = sizes.get(getDataSource());
			return size == null ? new int[2] : size;
		}

		// As on a device, the video size is reported just before the media is prepared.
		@Override
		public void invokePreparedListener() {
			int[] size = size();
			if (sizeListener != null && size[0] > 0)
				sizeListener.onVideoSizeChanged(player, size[0], size[1]);
			super.invokePreparedListener();
		}

		@Implementation
		protected void prepareAsync() {
			if (!unreadable.contains(getDataSource())) {
				super.prepareAsync();
				return;
			}
			postEvent(new MediaEvent() {
				public void run(MediaPlayer player, ShadowMediaPlayer shadow) {
					shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
				}
			});
		}
	}

	@Implements(MediaMetadataRetriever.class)
	public static class Retriever extends ShadowMediaMetadataRetriever {
		private static void know(String source) {
			int[] media = read(source);
			if (media == null) {
				addException(DataSource.toDataSource(source), new IllegalArgumentException("can't read " + source));
				return;
			}
			addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(media[0]));
			addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(media[1]));
			addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(media[2]));
			if (media[1] > 0)
				addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
		}

		@Resetter
		public static void reset() {
			ShadowMediaMetadataRetriever.reset();
		}

		@Implementation
		protected void setDataSource(String path) {
			know(path);
			super.setDataSource(path);
		}

		@Implementation
		protected void setDataSource(String uri, Map<String, String> headers) {
			know(uri);
			super.setDataSource(uri, headers);
		}
	}

	@Implements(MediaExtractor.class)
	public static class Extractor extends ShadowMediaExtractor {
		private static final Set<DataSource> known = Collections.synchronizedSet(new HashSet<DataSource>());

		// The tracks of a source that can be read are registered once; those with a MIME type count.
		private static void know(String source) {
			DataSource key = DataSource.toDataSource(source);
			List<MediaFormat> tracks = new ArrayList<MediaFormat>();
			if (known.contains(key) || read(source, tracks) == null)
				return;
			known.add(key);
			for (MediaFormat track : tracks)
				if (track.containsKey(MediaFormat.KEY_MIME))
					addTrack(key, track, new byte[0]);
		}

		@Resetter
		public static void reset() {
			ShadowMediaExtractor.reset();
			known.clear();
		}

		@Implementation
		protected void setDataSource(String path) {
			know(path);
			super.setDataSource(path);
		}

		@Implementation
		protected void setDataSource(String path, Map<String, String> headers) {
			know(path);
			super.setDataSource(path, headers);
		}
	}
}
