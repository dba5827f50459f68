/*
 * Stand-in for Anchor3JNILib, the Java face of the anchor3jni native player library (ffmpeg
 * based), which can't be had here. It loads no library and decodes, draws and sounds nothing. It
 * keeps the books of each handle it opens: duration and video size read through the platform's
 * MediaMetadataRetriever, the audio and subtitle tracks listed through its MediaExtractor, a
 * position that runs at the set rate while playing, pause, seek, chosen tracks and surface. Like
 * the engine it posts notify_playevent messages (arg1 event, obj handle) on the main thread: 315
 * preloading and 317 opened during an open, 300 on play, 310 after a seek, 316 after a frame
 * step, 304 when the position reaches the duration and 306 with the text of an external SubRip
 * subtitle's cue when the subtitle clock enters it. An event reaches observers only while a
 * registered player claims its handle or url.
 */
package com.belnovio.android.player;

import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.Surface;

import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Anchor3JNILib {
	private static Anchor3JNILib instance = null;

	public int SDKVersion = Build.VERSION.SDK_INT;
	/**
	 * The engine's audio output; the stand-in plays no sound, so it stays null.
	 */
	public AudioTrack mAudioTrack = null;

	private final ArrayList<BasePlayer> players = new ArrayList<BasePlayer>();
	private final HashMap<Integer, Media> medias = new HashMap<Integer, Media>();
	private int lastHandle = 0;
	private Timer endTimer = null;

	private static final class Media {
		String url;
		boolean subtitle;
		double duration;
		double base;
		long startedAt;
		float rate = 1F;
		int width;
		int height;
		boolean hasVideo;
		int audioTrack;
		int subtitleTrack;
		int audioStereo;
		byte[] audioTracks;
		byte[] subtitleTracks;
		TimerTask endTask;
		ArrayList<Object[]> cues;
		Object[] shownCue;

		/**
		 * Seconds; held at the duration when that is known.
		 */
		double pos() {
			double p = base;
			if (startedAt > 0)
				p += (System.currentTimeMillis() - startedAt) / 1000.0 * rate;
			return duration > 0 && p > duration ? duration : p;
		}
	}

	public static synchronized Anchor3JNILib getInstance() {
		if (instance == null)
			instance = new Anchor3JNILib();
		return instance;
	}

	public synchronized void add(BasePlayer player) {
		if (!players.contains(player))
			players.add(player);
	}

	public synchronized void remove(BasePlayer player) {
		players.remove(player);
	}

	private void post(int handle, String url, int event, int arg) {
		post(handle, url, event, arg, Integer.valueOf(handle));
	}

	private void post(final int handle, final String url, final int event, final int arg, final Object obj) {
		Utility.getMainHandler().post(new Runnable() {
			public void run() {
				synchronized (Anchor3JNILib.this) {
					boolean claimed = false;
					for (BasePlayer p : players)
						claimed = claimed || p.check(handle, url);
					if (!claimed)
						return;
				}
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = arg;
				msg.obj = obj;
				ObserverManager.getInstance().notify("notify_playevent", null, msg);
			}
		});
	}

	private synchronized Media get(int handle) {
		return medias.get(handle);
	}

	private static int parseInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Blocks while the metadata is read. Returns 0 when the media can't be read or the open was
	 * aborted meanwhile.
	 */
	private int open(String url, double start, String referer, String userAgent, String headers) {
		if (url == null || url.length() == 0)
			return 0;
		Media m = new Media();
		m.url = url;
		m.base = start > 0 ? start : 0;
		int handle;
		synchronized (this) {
			handle = ++lastHandle;
			medias.put(handle, m);
		}
		post(handle, url, 315, handle);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			String scheme = Uri.parse(url).getScheme();
			String path = scheme == null ? url : scheme.equals("file") ? Uri.parse(url).getPath() : null;
			Map<String, String> map = new HashMap<String, String>();
			if (path != null) {
				retriever.setDataSource(path);
			} else {
				if (referer != null && referer.length() > 0)
					map.put("Referer", referer);
				if (userAgent != null && userAgent.length() > 0)
					map.put("User-Agent", userAgent);
				// headers is the engine's block of "Name: value\r\n" lines
				for (String line : (headers == null ? "" : headers).split("\r\n")) {
					int colon = line.indexOf(':');
					if (colon > 0)
						map.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
				retriever.setDataSource(url, map);
			}
			m.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
			m.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			m.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			m.hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)) || m.width > 0;
			tracks(m, path, url, map);
		} catch (Exception e) {
			Utility.LogD("Anchor3JNILib", "open failed: " + e);
			m = null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		synchronized (this) {
			if (m == null || medias.get(handle) != m) {
				medias.remove(handle);
				return 0;
			}
		}
		post(handle, url, 317, 0);
		return handle;
	}

	/**
	 * Lists the audio and subtitle tracks as the demuxer finds them; the platform's MediaExtractor
	 * reads the container. Each list is a JSON array of {"id", "name"}: the id counts the tracks of
	 * its kind and the name is the track's language. A source that can't be demuxed lists none.
	 */
	private static void tracks(Media m, String path, String url, Map<String, String> headers) {
		MediaExtractor extractor = new MediaExtractor();
		try {
			if (path != null)
				extractor.setDataSource(path);
			else
				extractor.setDataSource(url, headers);
			JSONArray audio = new JSONArray(), subtitles = new JSONArray();
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				JSONArray list = mime == null ? null : mime.startsWith("audio/") ? audio : mime.startsWith("text/") ? subtitles : null;
				if (list != null)
					list.put(new JSONObject().put("id", list.length()).put("name", format.getString(MediaFormat.KEY_LANGUAGE)));
			}
			m.audioTracks = audio.toString().getBytes(Charset.forName("UTF-8"));
			m.subtitleTracks = subtitles.toString().getBytes(Charset.forName("UTF-8"));
		} catch (Exception e) {
			Utility.LogD("Anchor3JNILib", "no tracks: " + e);
		} finally {
			extractor.release();
		}
	}

	/**
	 * Schedules event 304 for the moment a playing media reaches its duration.
	 */
	private synchronized void scheduleEnd(final int handle, final Media m) {
		if (m.endTask != null)
			m.endTask.cancel();
		m.endTask = null;
		if (m.startedAt == 0 || m.duration <= 0 || m.subtitle)
			return;
		final TimerTask task = new TimerTask() {
			public void run() {
				synchronized (Anchor3JNILib.this) {
					if (m.endTask != this)
						return;
					m.base = m.duration;
					m.startedAt = 0;
					m.endTask = null;
				}
				post(handle, m.url, 304, (int) (m.duration * 1000));
			}
		};
		m.endTask = task;
		if (endTimer == null)
			endTimer = new Timer("Anchor3JNILib", true);
		long delay = (long) ((m.duration - m.pos()) * 1000 / (m.rate > 0 ? m.rate : 1F));
		endTimer.schedule(task, delay > 0 ? delay : 0);
	}

	private synchronized void moveTo(int handle, Media m, double position, float rate, boolean playing) {
		m.base = position;
		m.rate = rate;
		m.startedAt = playing ? System.currentTimeMillis() : 0;
		scheduleEnd(handle, m);
	}

	public int MediaOpen2(String url, double start, String referer, String userAgent, String headers, int flags, int sdk) {
		return open(url, start, referer, userAgent, headers);
	}

	public int MediaOpen3(String url, double start, String referer, String userAgent, String headers, int flags, int sdk,
			String options) {
		return open(url, start, referer, userAgent, headers);
	}

	/**
	 * A clock for the external subtitle file at path, started at ms. The cues of a SubRip file
	 * ("h:mm:ss,mmm --> h:mm:ss,mmm" and the text lines after it) are read; other formats show none.
	 */
	public int MediaOpenSubtitle(String path, String lang, int ms, int sdk) {
		if (path == null || !new java.io.File(path).isFile())
			return 0;
		Media m = new Media();
		m.url = path;
		m.subtitle = true;
		m.base = ms / 1000.0;
		m.cues = new ArrayList<Object[]>();
		Object[] cue = null;
		Matcher time = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+).*").matcher("");
		for (String line : Utility.readFile(path).split("\\r?\\n")) {
			if (time.reset(line.trim()).matches()) {
				cue = new Object[] {seconds(time, 1), seconds(time, 5), ""};
				m.cues.add(cue);
			} else if (line.trim().length() == 0) {
				cue = null;
			} else if (cue != null) {
				cue[2] = (((String) cue[2]).length() > 0 ? cue[2] + "\n" : "") + line.trim();
			}
		}
		synchronized (this) {
			medias.put(++lastHandle, m);
			return lastHandle;
		}
	}

	private static double seconds(Matcher time, int group) {
		return parseInt(time.group(group)) * 3600 + parseInt(time.group(group + 1)) * 60 + parseInt(time.group(group + 2))
				+ parseInt(time.group(group + 3)) / 1000.0;
	}

	/**
	 * Moves the subtitle clock; a cue that the clock enters is sent as event 306 with its text and
	 * the milliseconds left to show it.
	 */
	public void SetSubtitleClock(int handle, double seconds, boolean jump) {
		Media m = get(handle);
		if (m == null)
			return;
		moveTo(handle, m, seconds, m.rate, m.startedAt > 0);
		for (Object[] cue : m.cues) {
			if (seconds >= (Double) cue[0] && seconds < (Double) cue[1]) {
				if (cue != m.shownCue || jump)
					post(handle, m.url, 306, (int) (((Double) cue[1] - seconds) * 1000), cue[2]);
				m.shownCue = cue;
			}
		}
	}

	public synchronized void MediaClose(int handle) {
		Media m = medias.remove(handle);
		if (m != null && m.endTask != null)
			m.endTask.cancel();
	}

	/**
	 * Stops an open in flight; the open then returns 0.
	 */
	public void MediaAbort(int handle) {
		MediaClose(handle);
	}

	public void MediaPlay(int handle) {
		Media m = get(handle);
		if (m == null || m.startedAt > 0)
			return;
		moveTo(handle, m, m.pos(), m.rate, true);
		if (!m.subtitle)
			post(handle, m.url, 300, 0);
	}

	public void MediaPause(int handle) {
		Media m = get(handle);
		if (m != null && m.startedAt > 0)
			moveTo(handle, m, m.pos(), m.rate, false);
	}

	public void MediaSeek(int handle, double seconds) {
		Media m = get(handle);
		if (m == null)
			return;
		double target = seconds < 0 ? 0 : (m.duration > 0 && seconds > m.duration ? m.duration : seconds);
		moveTo(handle, m, target, m.rate, m.startedAt > 0);
		post(handle, m.url, 310, 0);
	}

	/**
	 * Preview frames while seeking; there are none to show.
	 */
	public void MediaSeekPreview(int handle, int enable, double seconds) {
	}

	public void MediaSetStepMode(int handle, int mode) {
	}

	/**
	 * Loads no frame; only reports the step as done.
	 */
	public void MediaStep(int handle, int enable) {
		Media m = get(handle);
		if (m != null)
			post(handle, m.url, 316, 0);
	}

	public void MediaSetSeekMode(int handle, int mode) {
	}

	public synchronized double MediaGetDuration(int handle) {
		Media m = medias.get(handle);
		return m == null ? 0 : m.duration;
	}

	public synchronized double MediaGetPos(int handle) {
		Media m = medias.get(handle);
		return m == null ? 0 : m.pos();
	}

	public synchronized float MediaGetRate(int handle) {
		Media m = medias.get(handle);
		return m == null ? 1F : m.rate;
	}

	public void MediaSetRate(int handle, float rate) {
		Media m = get(handle);
		if (m != null && rate > 0)
			moveTo(handle, m, m.pos(), rate, m.startedAt > 0);
	}

	public synchronized int MediaGetVideoWidth(int handle) {
		Media m = medias.get(handle);
		return m == null ? 0 : m.width;
	}

	public synchronized int MediaGetVideoHeight(int handle) {
		Media m = medias.get(handle);
		return m == null ? 0 : m.height;
	}

	public double MediaGetVideoSAR(int handle) {
		return 1.0;
	}

	public synchronized int MediaHasVideo(int handle) {
		Media m = medias.get(handle);
		return m != null && m.hasVideo ? 1 : 0;
	}

	/**
	 * No frame is decoded, so there is nothing to capture: 0 is no image.
	 */
	public int MediaCapture(int handle) {
		return 0;
	}

	public byte[] CaptureBits(int imgHandle) {
		return null;
	}

	public void CaptureClose(int imgHandle) {
	}

	public int CaptureWidth(int imgHandle) {
		return 0;
	}

	public int CaptureHeight(int imgHandle) {
		return 0;
	}

	public double CaptureSAR(int imgHandle) {
		return 1.0;
	}

	public synchronized int GetAudioTrack(int handle) {
		Media m = medias.get(handle);
		return m == null ? 0 : m.audioTrack;
	}

	public synchronized void SetAudioTrack(int handle, int track) {
		Media m = medias.get(handle);
		if (m != null)
			m.audioTrack = track;
	}

	/**
	 * Null is no list: the media isn't open or couldn't be demuxed.
	 */
	public synchronized byte[] GetAudioTracks(int handle) {
		Media m = medias.get(handle);
		return m == null ? null : m.audioTracks;
	}

	public synchronized int GetSubtitleTrack(int handle) {
		Media m = medias.get(handle);
		return m == null ? 0 : m.subtitleTrack;
	}

	public synchronized void SetSubtitleTrack(int handle, int track) {
		Media m = medias.get(handle);
		if (m != null)
			m.subtitleTrack = track;
	}

	public synchronized byte[] GetSubtitleTracks(int handle) {
		Media m = medias.get(handle);
		return m == null ? null : m.subtitleTracks;
	}

	public synchronized int GetAudioStereo(int handle) {
		Media m = medias.get(handle);
		return m == null ? 0 : m.audioStereo;
	}

	public synchronized void SetAudioStereo(int handle, int stereo) {
		Media m = medias.get(handle);
		if (m != null)
			m.audioStereo = stereo;
	}

	/**
	 * The stand-in knows of no alternative video sources: null is no list. Choosing a video track,
	 * a surface, buffer size, step or seek mode and network restriction tune the decoder and
	 * renderer, which the stand-in lacks, so those calls change nothing.
	 */
	public byte[] GetVideoSourcesBitrate(int handle) {
		return null;
	}

	public void SetVideoTrack(int handle, int track) {
	}

	public void SetSurface(int handle, Surface surface, int width, int height) {
	}

	public void setBufferSize(int handle, int bytes) {
	}

	/**
	 * Format, stream info and decoder state come from the demuxer and decoder: null is none.
	 */
	public byte[] getMFormat(int handle) {
		return null;
	}

	public byte[] getMInfo(int handle) {
		return null;
	}

	public byte[] getMState(int handle) {
		return null;
	}

	public synchronized byte[] GetFilename(int handle) {
		Media m = medias.get(handle);
		return m == null ? null : m.url.getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * The player library's open, for files still downloading into the cache manager.
	 */
	public int plOpen(int cacheManager, String url, double start, int networkRestrict, int sdk) {
		return open(url, start, null, null, null);
	}

	public void plClose(int handle) {
		MediaClose(handle);
	}

	public void plPause(int handle) {
		MediaPause(handle);
	}

	public void plPlay(int handle) {
		MediaPlay(handle);
	}

	public void plSeek(int handle, double seconds) {
		MediaSeek(handle, seconds);
	}

	public double plGetDuration(int handle) {
		return MediaGetDuration(handle);
	}

	public double plGetPos(int handle) {
		return MediaGetPos(handle);
	}

	public int plGetVideoWidth(int handle) {
		return MediaGetVideoWidth(handle);
	}

	public int plGetVideoHeight(int handle) {
		return MediaGetVideoHeight(handle);
	}

	public double plGetSampleAspect(int handle) {
		return MediaGetVideoSAR(handle);
	}

	public void plSetSurface(int handle, Surface surface) {
		SetSurface(handle, surface, 0, 0);
	}

	public int plCapture(int handle) {
		return MediaCapture(handle);
	}

	public void plSetNetworkRestrict(int handle, int restrict) {
	}
}
