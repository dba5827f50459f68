/*
 * Plays a source through Android's MediaPlayer behind the BasePlayer interface. The constructor
 * builds a video view (a GL view for VR sources on API 14+, otherwise a SurfaceHolder view) and
 * waits for its surface. surfaceCreated then creates the MediaPlayer and either hands the source
 * to a P2P plugin, whose ready callback calls loadUri, or starts a background PlayerInitTask.
 * loadUri sets the output, listeners and headers and starts async preparation; onPrepared marks
 * the player ready, runs any deferred Play and opens subtitles through the shared anchor library,
 * whose clock GetPos advances. playerState goes to 1 when Play waits for prepare, 2 once started,
 * 3 when paused, and back to 0 in Close.
 */
package com.belnovio.android.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.plugin.IP2PPlayerReadyCallback;
import com.belnovio.android.plugin.P2PPlayerPluginManager;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class SystemPlayer extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
IP2PPlayerReadyCallback {
	/**
	 * Current engine instance. Callbacks compare their MediaPlayer argument with this field, so it
	 * is nulled as soon as release is handed off.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * Start offset in milliseconds. It is passed to the subtitle open in onPrepared.
	 */
	int startPosition = 0;
	/**
	 * Read in onPrepared only for non-live sources, so it stays 0 for live streams unless the
	 * fallback read in the catch block sets it.
	 */
	int totalDuration = 0;
	/**
	 * Shared native subtitle library. The constructor registers this player with it, and Close
	 * unregisters it.
	 */
	private Anchor3JNILib anchor;
	/**
	 * True while the view's surface exists. surfaceDestroyed clears it, and surfaceCreated only
	 * reattaches a holder while it is set.
	 */
	private boolean holderAttached;
	/**
	 * Set in onPrepared. Until then Play only records a pending request.
	 */
	private boolean prepared = false;

	private boolean playPending = false;
	boolean firstOpen = true;
	private boolean seekDone = false;
	private boolean pauseOnReady = false;
	private boolean paused = false;
	private boolean buffering = false;
	/**
	 * onError passes an error whose extra equals this code on as the reason, in place of the 0/1
	 * prepare-phase flag.
	 */
	private int ioErrorCode = MediaPlayer.MEDIA_ERROR_IO;
	String url;
	Map httpHeaders;
	/**
	 * Guards event 317 so onPrepared sends it at most once per player.
	 */
	boolean notifyReady = true;
	/**
	 * True from loadUri until onPrepared or onError. It is handed to ReleasePlayerTask, and Pause
	 * skips pause() while it is set.
	 */
	private boolean loading = true;
	private int playerState = 0;
	private boolean bufferingEvent = false;
	/**
	 * Native subtitle handle; 0 means no subtitle is open. It is opened in onPrepared and closed
	 * in Close.
	 */
	private int subtitleHandle = 0;
	String subtitlePath = "";
	/**
	 * A value above 0 makes onPrepared poll for duration on audio-only or duration-less sources.
	 * Play also delays super.Play until the video size is known.
	 */
	int waitMode = 1;
	boolean directMode = false;
	String subtitleLang;
	private Timer loadTimer = null;
	private TimerTask loadTimerTask = null;
	/**
	 * Counters used by the duration poll. maxLoadTicks is recomputed in onPrepared; with the
	 * default timeout of 15 it becomes (15-5)*1000/500 = 20 ticks of 500 ms.
	 */
	int loadTicks = 0, maxLoadTicks = 30;
	private Timer pollTimer = null;
	private TimerTask pollTimerTask = null;

	DeviceType deviceType;
	int spareCount = 0;
	boolean audioOnly = false;

	/**
	 * Static, so they are shared by every SystemPlayer. A new instance resets retryCount, and
	 * surfaceCreated keeps deferring while releasing is set.
	 */
	static int retryCount = 0;
	static boolean releasing = false;

	SurfaceHolder surfaceHolder = null;
	boolean autoStart = false;

	/**
	 * Updated from info code 704 on the device types listed in onInfo. bufferEventCount is reset
	 * with it when buffering starts.
	 */
	int bufferPercent = 0;
	int bufferEventCount = 0;

	/**
	 * True until onPrepared. onError reports reason 1 while it is set and 0 after.
	 */
	private boolean preparing = true;

	private int spareState = 0;

	private boolean completed = false;// 是否播放完成，防止多次调用onCompleted

	/**
	 * Main-thread handler that runs bufferRunnable while buffering. Close and
	 * handleSystemPlayError clear it before the engine is released.
	 */
	final Handler handler = new Handler();
	final Runnable bufferRunnable = new BufferUpdateTask(this);

	/**
	 * Stores the playback options, picks the view type and, with autoStart, starts setup at once
	 * without waiting for a real surface.
	 */
	public SystemPlayer(Context context, BasePlaySource playSource, String subtitlePath, int position, boolean pauseOnReady, boolean autoStart,
			int waitMode, String subtitleLang, boolean isLiveStream, OnPlayerEventListener eventListener) {
		super(context, playSource, eventListener);
		Utility.LogD("Trace", "SystemPlayer created");
		Utility.LogD("poweroff", "system position:" + position);
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer created");
		}
		// Registration with the shared library lets it reach this player through check(). Close
		// removes it.
		anchor = Anchor3JNILib.getInstance();
		anchor.add(this);
		// Sample aspect ratio is fixed at 1 for this engine.
		_videoSAR = 1;
		this.pauseOnReady = pauseOnReady;
		this.subtitlePath = subtitlePath;
		if (playSource != null)
			url = playSource.url;
		if (playSource != null)
			httpHeaders = playSource.getHttpHeader();
		startPosition = position;
		this.waitMode = waitMode;
		directMode = (waitMode == 0);
		this.subtitleLang = subtitleLang;
		_isLiveStream = isLiveStream;
		this.autoStart = autoStart;

		// A new player starts with a fresh retry budget for the surface-create wait loop.
		retryCount = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && playSource.isVR()) {
			_videosurface = new VideoGLSurfaceView(context, this, playSource.getStereoType());
		} else {
			VideoSurface videoSurface = new VideoSurface(context, this);
			_videosurface = videoSurface;
			if (videoSurface.holder != null) {
				// Registers this object as the holder callback, so the surface lifecycle drives
				// surfaceCreated and surfaceDestroyed.
				videoSurface.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				videoSurface.holder.addCallback(this);
				{
					WindowManager mViewWindowManager = (WindowManager) Utility.getContext().getSystemService(Context.WINDOW_SERVICE);
					Display display = mViewWindowManager.getDefaultDisplay();
					DisplayMetrics dm = new DisplayMetrics();
					display.getMetrics(dm);
					int w = dm.widthPixels;
					int h = dm.heightPixels;
					// Screens of at least 1920x1080 on API 14+ get an RGBX_8888 buffer format. A
					// 1280x720 display keeps the default format.
					if ((w >= 1920 && h >= 1080) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						videoSurface.holder.setFormat(PixelFormat.RGBX_8888);
					}
				}
			}
		}
		if (_playerEventListener != null)
			_playerEventListener.onCreateSurfaceView(_videosurface);
		// With autoStart, setup does not wait for the surface. surfaceHolder then stays null, and a
		// later P2P ready callback calls loadUri without a holder.
		if (autoStart) {
			surfaceCreated(null);
		}

		// The device type is fixed from Build.MODEL and decides buffering-event support, threshold
		// setting and buffered-percent reads.
		deviceType = getDeviceType();
		// These device types report buffering from the start. Other devices set bufferingEvent
		// only when a buffering-start info event arrives.
		if (deviceType == DeviceType.appMiBOX_mini || deviceType == DeviceType.appXiaoMiBoxSeries || deviceType == DeviceType.appXiaoMiTV2
				|| deviceType == DeviceType.appXiaoMiTV) {
			bufferingEvent = true;
		}
		preparing = true;
	}

	/**
	 * Performs the same setup as the constructor above, but also passes a preload source to the
	 * base and keeps it in _passer.
	 */
	public SystemPlayer(Context context, BasePlaySource playSource, String subtitlePath, int position, boolean pauseOnReady, boolean autoStart,
			int waitMode, String subtitleLang, boolean isLiveStream, OnPlayerEventListener eventListener, PreloadSource passer) {
		super(context, playSource, eventListener, passer);
		Utility.LogD("Trace", "SystemPlayer created");
		Utility.LogD("poweroff", "system position:" + position);
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer created");
		}
		anchor = Anchor3JNILib.getInstance();
		anchor.add(this);
		_videoSAR = 1;
		this.pauseOnReady = pauseOnReady;
		this.subtitlePath = subtitlePath;
		if (playSource != null)
			url = playSource.url;
		if (playSource != null)
			httpHeaders = playSource.getHttpHeader();
		startPosition = position;
		this.waitMode = waitMode;
		directMode = (waitMode == 0);
		this.subtitleLang = subtitleLang;
		_isLiveStream = isLiveStream;
		this.autoStart = autoStart;
		_passer = passer;

		retryCount = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && playSource.isVR()) {
			_videosurface = new VideoGLSurfaceView(context, this, playSource.getStereoType());
		} else {
			VideoSurface videoSurface = new VideoSurface(context, this);
			_videosurface = videoSurface;
			if (videoSurface.holder != null) {
				videoSurface.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				videoSurface.holder.addCallback(this);
				{
					WindowManager mViewWindowManager = (WindowManager) Utility.getContext().getSystemService(Context.WINDOW_SERVICE);
					Display display = mViewWindowManager.getDefaultDisplay();
					DisplayMetrics dm = new DisplayMetrics();
					display.getMetrics(dm);
					int w = dm.widthPixels;
					int h = dm.heightPixels;
					if ((w >= 1920 && h >= 1080) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						videoSurface.holder.setFormat(PixelFormat.RGBX_8888);
					}
				}
			}
		}
		if (_playerEventListener != null)
			_playerEventListener.onCreateSurfaceView(_videosurface);
		if (autoStart) {
			surfaceCreated(null);
		}

		deviceType = getDeviceType();
		if (deviceType == DeviceType.appMiBOX_mini || deviceType == DeviceType.appXiaoMiBoxSeries || deviceType == DeviceType.appXiaoMiTV2
				|| deviceType == DeviceType.appXiaoMiTV) {
			bufferingEvent = true;
		}
		preparing = true;
	}

	/**
	 * Reads a public field of the MediaPlayer's runtime class by name through reflection. It
	 * returns null if the field is absent or cannot be read.
	 */
	private Object getField(String name) {
		Object obj = null;
		Class<?> cls = mediaPlayer.getClass();
		try {
			Field field = cls.getField(name);
			field.setAccessible(true);
			obj = field.get(mediaPlayer);
		} catch (NoSuchFieldException e) {
			Utility.LogD("SystemPlayer", e.toString());
		} catch (Exception e) {
			Utility.LogD("SystemPlayer", e.toString());
		}
		return obj;
	}

	/**
	 * Calls a MediaPlayer method by reflection and returns its result, or null on any failure.
	 * With ca null, it takes the parameter types of the last declared method with that name, then
	 * looks the method up among public ones.
	 */
	final Object invokeMethod(String name, Object[] args, Class[] ca) {
		Object obj = null;
		try {
			Class<?> cls = mediaPlayer.getClass();
			Method method = null;
			Class[] parameterTypes = ca;
			if (ca != null)
				method = cls.getMethod(name, parameterTypes);
			else {
				Method[] methods = cls.getDeclaredMethods();
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().equals(name))
						parameterTypes = methods[i].getParameterTypes();
				}
				method = cls.getMethod(name, parameterTypes);
			}
			method.setAccessible(true);
			obj = method.invoke(mediaPlayer, args);
		} catch (Exception e) {
			Utility.LogD("SystemPlayer", e.toString());
		}
		return obj;
	}

	/**
	 * Shared failure path. It stops buffer polling, releases the engine, reports the reason, stops
	 * the load timer and drops the video view.
	 */
	private void handleSystemPlayError(int reason) {
		Utility.LogD("Trace", "SystemPlayer systemPlayError " + String.valueOf(reason));
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer systemPlayError reason=" + String.valueOf(reason));
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// The listener hears the error only when an engine was still live, so a second failure
		// after release is not reported again.
		if (mediaPlayer != null) {
			releaseSystemPlayer();
			if (_playerEventListener != null) {
				_playerEventListener.onPlayerError(reason);
			}
		}
		stopTimer();
		if (_videosurface != null) {
			if (_videosurface instanceof VideoSurface)
				((VideoSurface) _videosurface).release();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && _videosurface instanceof VideoGLSurfaceView)
				((VideoGLSurfaceView) _videosurface).release();
			_videosurface = null;
		}
	}

	/**
	 * Routes output to a raw Surface, as used by the GL view. It does nothing if there is no
	 * engine or no surface.
	 */
	private void setSurface(Surface surface) {
		if (mediaPlayer == null || surface == null)
			return;
		mediaPlayer.setSurface(surface);
	}

	/**
	 * Attaches a SurfaceHolder as output and logs the display size first. It does nothing when the
	 * holder or the engine is missing.
	 */
	private void setDisplay(SurfaceHolder sh) {
		Utility.LogD("Trace", "SystemPlayer setDisplay");
		if (sh == null || mediaPlayer == null)
			return;
		WindowManager mViewWindowManager = (WindowManager) Utility.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = mViewWindowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		Utility.LogD("SystemPlayer", "Display w:" + w + " h:" + h + " SDK_INT:" + Build.VERSION.SDK_INT);
		mediaPlayer.setDisplay(sh);
	}

	/**
	 * Configures the current engine for url and starts prepareAsync. Results then arrive through
	 * onPrepared or onError.
	 */
	final void loadUri(SurfaceHolder holder, Map httpHeader) {
		Utility.LogD("Trace", "SystemPlayer loadUri");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer loadUri");
		}
		if (mediaPlayer == null)
			return;
		// A new load may complete again, so the onCompletion guard is re-armed.
		completed = false;
		try {
			// GL views supply their own Surface. Otherwise the holder is attached, and with a null
			// holder no output is set.
			if (_videosurface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
					&& _videosurface instanceof VideoGLSurfaceView)
				setSurface(((VideoGLSurfaceView) _videosurface).surface);
			else if (holder != null)
				setDisplay(holder);
			mediaPlayer.setScreenOnWhilePlaying(true);

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// All listeners are registered before prepareAsync, so the prepare result and early
			// errors reach this object.
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			// Uses the configured threshold, default 10. It only has an effect on the device types
			// handled in setBufferingThreshhold.
			setBufferingThreshhold(BaseSetting.getConfigInt("config_systemplayer_buffer", 10));

			String cookie = null;
			// A failed cookie lookup, native or otherwise, is ignored, and the source loads
			// without a cookie.
			try {
				cookie = CookieManager.getInstance().getCookie(url);
			} catch (UnsatisfiedLinkError e) {

			} catch (Exception e) {
			}
			_real_videofile = url;
			// On these model names a header map is always sent: the caller's headers, or else a
			// fixed pair. A non-empty cookie is added after either set.
			if ((Build.MODEL.startsWith("MiTV") || Build.MODEL.equals("mibox_icntv")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Uri uri = Uri.parse(url);
				Map<String, String> headersForSeturi = new HashMap<String, String>();
				if (httpHeader != null && httpHeader.size() > 0) {
					headersForSeturi.putAll(httpHeader);
				} else {
					headersForSeturi.put("User-Agent", "AppleCoreMedia/1.0.0.9A405 (iPad; U; CPU OS 5_0_1 like Mac OS X; zh_cn)");
					headersForSeturi.put("X-Playback-Session-Id", "E4499E08-FCC-680C-2C9A-EA882A44B43E");
				}

				if (cookie != null && cookie.length() > 0)
					headersForSeturi.put("Cookie", cookie);
				Context context = Utility.getContext();
				mediaPlayer.setDataSource(context, uri, headersForSeturi);
			} else {
				Uri uri = Uri.parse(url);
				Map<String, String> headersForSeturi = new HashMap<String, String>();
				// Elsewhere the cookie goes in first (API 14+ only). Caller headers are copied
				// after it, so a caller "Cookie" entry replaces it.
				if (cookie != null && cookie.length() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					headersForSeturi.put("Cookie", cookie);
				if (httpHeader != null && httpHeader.size() > 0) {
					headersForSeturi.putAll(httpHeader);
				}
				if (headersForSeturi.size() > 0) {
					// The header-taking setDataSource overload needs API 14. Below that, a source
					// that needs headers is reported as error 0.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						handleSystemPlayError(0);
						return;
					} else {
						Context context = Utility.getContext();
						mediaPlayer.setDataSource(context, uri, headersForSeturi);
					}
				} else {
					// With no headers at all, the plain path overload is used.
					mediaPlayer.setDataSource(url);
				}
			}
			loading = true;
			Message message = new Message();
			message.arg1 = 315;
			message.arg2 = 0;
			sendEvent("notify_playevent", null, message);
			mediaPlayer.prepareAsync();
		} catch (Exception ex) {
			Utility.LogD("SystemPlayer", ex.getMessage());
			Utility.LogD("SystemPlayer", "set video source error, try sw decoder.");
			handleSystemPlayError(0);
		}
	}

	/**
	 * Reports true only while a release is still pending and the surface-create wait has gone past
	 * 10 retries.
	 */
	public static boolean isHardwareDecodeUnsupported() {
		if (releasing && retryCount > 10)
			return true;
		return false;
	}

	/**
	 * The old MediaPlayer goes to a background task and the field is nulled at once. Every
	 * callback guarded by `mp == mediaPlayer` then ignores late events from the instance being
	 * released. The static releasing flag set here makes surfaceCreated in any SystemPlayer wait
	 * before it creates a new MediaPlayer.
	 */
	private void releaseSystemPlayer() {
		Utility.LogD("Trace", "SystemPlayer releaseSystemPlayer");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer releaseSystemPlayer");
		}
		if (mediaPlayer != null) {
			releasing = true;
			Utility.runInBackgroundAsync(new ReleasePlayerTask(this, loading, mediaPlayer));
		}
		mediaPlayer = null;
	}

	final void onPlayStarted() {
		Utility.LogD("Trace", "SystemPlayer onPlayStarted");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer onPlayStarted");
		}
	}

	/**
	 * Cancels the duration-poll timer and its task and resets the tick count. It is safe to call
	 * when nothing is scheduled.
	 */
	final void stopTimer() {
		Utility.LogD("Trace", "SystemPlayer stopTimer");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer stopTimer");
		}
		loadTicks = 0;
		if (loadTimer != null) {
			loadTimer.purge();
			loadTimer.cancel();
		}
		loadTimer = null;
		if (loadTimerTask != null)
			loadTimerTask.cancel();
		loadTimerTask = null;
	}

	/**
	 * Maps the lowercased Build.MODEL prefix to a device type. For the "mitv" prefix, any longer
	 * model name gives appXiaoMiTV2 and the bare prefix gives appXiaoMiTV. Unmatched models give
	 * appMoliSeries.
	 */
	private static DeviceType getDeviceType() {
		String model = Build.MODEL.toLowerCase();
		if (model.startsWith("mibox")) {
			if (model.startsWith("mibox_mini"))
				return DeviceType.appMiBOX_mini;
			return DeviceType.appXiaoMiBoxSeries;
		} else if (model.startsWith("mitv")) {
			if (model.length() > 4)
				return DeviceType.appXiaoMiTV2;
			return DeviceType.appXiaoMiTV;
		}
		return DeviceType.appMoliSeries;
	}

	// 通过反射读取设备播放器的已缓冲百分比
	static int getBufferedPercent(SystemPlayer player) {
		if (player.mediaPlayer != null) {
			String keyStr;
			// Only two device types have a parameter key. Three others return 0 without a
			// reflective call.
			switch (player.deviceType) {
			case appXiaoMiBoxSeries:
				keyStr = "KEY_PARAMETER_AML_PLAYER_GET_BUFFERINGED_PERCENT";
				break;
			case appXiaoMiTV:
				keyStr = "KEY_PARAMETER_PLAYER_GET_BUFFERINGED_PERCENT";
				break;
			case appXiaoMiTV2:
			case appMiBOX_mini:
			case appMoliSeries:
				return 0;
			default:
				keyStr = null;
				break;
			}
			// The key constant is read from the engine class and passed to getIntParameter. A null
			// result, from a failed lookup or call, yields 0.
			Object result = player.invokeMethod("getIntParameter", new Object[] { player.getField(keyStr) }, null);
			if (result != null) {
				return (Integer) result;
			}
		}
		return 0;
	}

	@Override
	public final void Close() {
		super.Close();
		Utility.LogD("Trace", "SystemPlayer Close");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer Close");
		}
		Message message = new Message();
		message.arg1 = 301;
		sendEvent("notify_playevent", null, message);
		anchor.remove(this);
		// A player that never started and holds no engine skips the teardown below.
		if (playerState == 0 && mediaPlayer == null)
			return;
		Utility.LogD("Trace", "SystemPlayer stopLoadTimer");
		if (pollTimer != null) {
			pollTimer.purge();
			pollTimer.cancel();
		}
		pollTimer = null;
		if (pollTimerTask != null)
			pollTimerTask.cancel();
		pollTimerTask = null;
		if (subtitleHandle != 0) {
			if (anchor != null) {
				anchor.MediaClose(subtitleHandle);
				subtitleHandle = 0;
			}
		}
		// Pending buffer polls are removed before release, so none of them run against the nulled
		// engine.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (mediaPlayer != null) {
			releaseSystemPlayer();
		}
		playerState = 0;
		stopTimer();

		if (_videosurface != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && _videosurface instanceof VideoGLSurfaceView)
				((VideoGLSurfaceView) _videosurface).release();
			else if (_videosurface instanceof VideoSurface) {
				((VideoSurface) _videosurface).release();
			}
			_videosurface = null;
		}
		// Clearing the holder stops a later P2P ready callback from loading into a closed view.
		surfaceHolder = null;
	}

	@Override
	public final int GetDuration() {
		return totalDuration;
	}

	@Override
	public final int GetPlayerState() {
		return playerState;
	}

	@Override
	public final int GetPlayerType() {
		// Returns 3 for the GL (VR) view and 1 for the plain surface view.
		if (_videosurface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && _videosurface instanceof VideoGLSurfaceView)
			return 3;
		return 1;
	}

	@Override
	public final int GetPos() {
		int pos = 0;
		try {
			pos = mediaPlayer.getCurrentPosition();
			if (subtitleHandle != 0 && anchor != null) {
				boolean seekJump = false;
				// seekDone is consumed once, so only the first clock update after a completed seek
				// is flagged as a jump.
				if (seekDone) {
					seekDone = false;
					seekJump = true;
				}
				anchor.SetSubtitleClock(subtitleHandle, pos / 1000.0, seekJump);
			}
		} catch (Exception e) {
		}
		return pos;
	}

	@Override
	public final void OnSurfaceCreate(SurfaceHolder holder) {
		surfaceCreated(holder);
	}

	@Override
	public final void P2PPlayerReadyCallbackWithBasePlaySource(BasePlaySource source) {
		if (source != null && !TextUtils.isEmpty(source.url) && !source.url.startsWith("error://")) {
			url = source.url;
			Map headers = source.getHttpHeader();
			// Empty plugin headers keep the headers from the original source.
			if (headers != null && headers.size() > 0) {
				httpHeaders = headers;
			}

			// Loads only if a surface has arrived or autoStart skipped the wait. Otherwise the URL
			// is just stored.
			if (url != null && (surfaceHolder != null || autoStart)) {
				loadUri(surfaceHolder, httpHeaders);
			}
		} else {
			Message message = new Message();
			message.arg1 = 305;
			message.arg2 = 2;
			if (source != null) {
				// Any plugin-supplied error text goes in message.obj.
				String errorMessage = source.getExtraValue("errorMessage");
				if (!TextUtils.isEmpty(errorMessage)) {
					message.obj = errorMessage;
				}
			}
			sendEvent("notify_playevent", null, message);
		}
	}

	@Override
	public final void Pause() {
		super.Pause();
		Utility.LogD("Trace", "SystemPlayer Pause");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer Pause");
		}
		if (playerState != 2)
			return;
		if (mediaPlayer != null && !loading) {
			try {
				mediaPlayer.pause();
			} catch (Exception e) {
				// An IllegalStateException from the engine leaves the state unchanged. Other
				// exceptions fall through, and the player is marked paused anyway.
				if (e instanceof IllegalStateException)
					return;
			}
		}
		if (subtitleHandle != 0) {
			if (anchor != null)
				anchor.MediaPause(subtitleHandle);
		}
		paused = true;
		playerState = 3;
	}

	@Override
	public final void Play() {
		Utility.LogD("Trace", "SystemPlayer Play");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer Play");
		}

		if (!prepared) {
			playPending = true;
			playerState = 1;
			return;
		}
		if (playerState == 2) {
			return;
		}
		if (mediaPlayer != null) {
			// The base play notice waits for a known video size unless waitMode is 0 or less. In
			// that case onVideoSizeChanged sends onPlayerPlay once playerState is 2.
			if ((_videoWidth > 0 && _videoHeight > 0) || waitMode <= 0) {
				super.Play();
			}

			mediaPlayer.start();
			// SeekOnPrepareTask is posted 300 ms after start().
			Utility.postInUIThread(new SeekOnPrepareTask(this), 300L);
		}
		playerState = 2;

		// pauseOnReady is used once: playback starts and is paused at once, so the first frame is
		// ready without running.
		if (pauseOnReady) {
			Pause();
			if (_playerEventListener != null)
				_playerEventListener.onPlayerPause();
			pauseOnReady = false;
			paused = true;
		} else {
			// After a real pause, subtitle playback resumes together with the video.
			if (paused) {
				paused = false;
				if (subtitleHandle != 0) {
					if (anchor != null)
						anchor.MediaPlay(subtitleHandle);
				}
			}
		}
	}

	@Override
	public final void Seek(int pos) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.seekTo(pos);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public final boolean check(int id, String path) {
		// Matches either this player's non-zero subtitle handle, or a path equal to the requested
		// URL or the URL that was actually loaded.
		if (id != 0 && id == subtitleHandle || (!Utility.stringIsEmpty(path) && (path.equals(url) || path.equals(_real_videofile)))) {
			return true;
		}
		return false;
	}

	@Override
	public final String getMFormat() {
		return null;
	}

	@Override
	public final String getMInfo() {
		return null;
	}

	@Override
	public final String getMState() {
		return null;
	}

	@Override
	public final boolean hasBufferingEvent() {
		return bufferingEvent;
	}

	@Override
	public final boolean isMusic() {
		return false;
	}

	@Override
	public final void newReconnectLiveSource() {
		Utility.LogD("Trace", "SystemPlayer newReconnectLiveSource");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer newReconnectLiveSource");
		}
		if (!_isLiveStream || url == null)
			return;
		try {
			if (!paused) {
				mediaPlayer.reset();
				// Here the special models always get the fixed header pair. Stored headers and
				// cookie are not reapplied.
				if ((Build.MODEL.startsWith("MiTV") || Build.MODEL.equals("mibox_icntv")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					Uri uri = Uri.parse(url);
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("User-Agent", "AppleCoreMedia/1.0.0.9A405 (iPad; U; CPU OS 5_0_1 like Mac OS X; zh_cn)");
					headers.put("X-Playback-Session-Id", "E4499E08-FCC-680C-2C9A-EA882A44B43E");
					Context context = Utility.getContext();
					mediaPlayer.setDataSource(context, uri, headers);
				} else {
					mediaPlayer.setDataSource(url);
				}
				mediaPlayer.prepareAsync();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		Utility.LogD("Trace", "SystemPlayer onCompletion");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer onCompletion");
		}
		if (mp == mediaPlayer && !completed) {
			completed = true;
			float duration = 0.0f;
			try {
				duration = mp.getDuration();
			} catch (Exception e) {
			}
			Message message = new Message();
			message.arg1 = 304;
			message.arg2 = (int) duration;
			sendEvent("notify_playevent", null, message);
		}
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Utility.LogD("Trace", "SystemPlayer onError");
		Utility.LogD("SystemPlayer", "onError called, error happend what: " + what + " extra:" + extra);
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer onError " + " what: " + what + " extra:" + extra);
		}
		// Errors from a MediaPlayer that has been replaced or released are ignored. The reason is
		// 1 before onPrepared and 0 after, except that an extra equal to ioErrorCode is
		// passed on as the reason itself.
		if (mp == mediaPlayer) {
			loading = false;
			// 准备阶段的错误以1上报
			int reason = (preparing ? 1 : 0);
			if (extra == ioErrorCode) {
				reason = ioErrorCode;
			}
			handleSystemPlayError(reason);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		Utility.LogD("Trace", "SystemPlayer onInfo");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer onInfo " + "what(" + what + "), extra(" + extra + ")");
		}
		if (mp == mediaPlayer) {
			Log.v("Systemplayer", "######## onInfo called, what(" + what + "), extra(" + extra + ")");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				bufferingEvent = true;
				buffering = true;
				Utility.LogD("Systemplayer", "handleStartBuffering()");
				if (Utility.DEBUG) {
					sendEvent("notify_playerlog", null, "SystemPlayer handleStartBuffering");
				}
				bufferEventCount = 0;
				bufferPercent = 0;
				Message message = new Message();
				message.arg1 = 308;
				message.arg2 = -1;
				sendEvent("notify_playevent", null, message);
				// Removing the runnable before posting keeps a single poll running even when start
				// events repeat.
				handler.removeCallbacks(bufferRunnable);
				handler.post(bufferRunnable);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				buffering = false;
				Utility.LogD("Systemplayer", "handleEndBuffering()");
				if (Utility.DEBUG) {
					sendEvent("notify_playerlog", null, "SystemPlayer handleEndBuffering");
				}
				Message message = new Message();
				message.arg1 = 308;
				message.arg2 = 100;
				Utility.LogD("SystemPlayer", "handleEndBuffering buffer percent: " + bufferPercent);
				sendEvent("notify_playevent", null, message);
				handler.removeCallbacks(bufferRunnable);
			} else if (what == 704
					&& (deviceType == DeviceType.appXiaoMiTV2 || deviceType == DeviceType.appMiBOX_mini
							|| deviceType == DeviceType.appXiaoMiBoxSeries || deviceType == DeviceType.appXiaoMiTV)) {
				// On these device types, info code 704 carries a buffered percentage in extra.
				bufferPercent = extra;
			}
		}
		return true;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		Utility.LogD("Trace", "SystemPlayer onPrepared");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer onPrepared");
		}
		if (mp == mediaPlayer) {
			loading = false;
			if (mediaPlayer != null) {
				preparing = false;
				int videoWidth = 0;
				int videoHeight = 0;
				try {
					videoWidth = mediaPlayer.getVideoWidth();
					videoHeight = mediaPlayer.getVideoHeight();
					if (!_isLiveStream)
						totalDuration = mediaPlayer.getDuration();
				} catch (Exception e) {
					// The catch retries the same getters and reads duration even for live streams.
					// An exception here is not caught.
					videoWidth = mediaPlayer.getVideoWidth();
					videoHeight = mediaPlayer.getVideoHeight();
					totalDuration = mediaPlayer.getDuration();
				}
				// With both dimensions 0 or less, the source is treated as audio only.
				boolean isVoice = (videoWidth <= 0 && videoHeight <= 0);

				// With waitMode above 0, audio-only or non-live sources with no duration yet are
				// polled by DurationPollTask every 500 ms instead of reporting ready at once.
				if (waitMode > 0 && (isVoice || (!_isLiveStream && totalDuration <= 0))) {
					Utility.LogD("Trace", "SystemPlayer starTimer");
					if (Utility.DEBUG) {
						sendEvent("notify_playerlog", null, "SystemPlayer starTimer");
					}

					loadTicks = 0;
					int readyTimeout = BaseSetting.getConfigInt("config_loading_timeout", 15);
					readyTimeout -= 5;
					// With readyTimeout 15 this gives 20 ticks. A timeout of 5 or less falls back
					// to 5, which is 10 ticks.
					maxLoadTicks = (readyTimeout <= 0 ? 5 : readyTimeout) * 1000 / 500;
					if (loadTimer == null) {
						loadTimer = new Timer();
					}
					if (loadTimerTask == null) {
						loadTimerTask = new DurationPollTask(this);
					}
					if (loadTimer != null && loadTimerTask != null) {
						try {
							loadTimer.schedule(loadTimerTask, 500, 500);
						} catch (Exception e) {
						}
					}
				} else {
					{
						if (notifyReady) {
							Message message = new Message();
							message.arg1 = 317;
							message.arg2 = 0;
							sendEvent("notify_playevent", null, message);
							notifyReady = false;
						}
					}
				}

				Utility.LogD("Trace", "SystemPlayer PlayOnReady");
				if (Utility.DEBUG) {
					sendEvent("notify_playerlog", null, "SystemPlayer PlayOnReady");
				}

				// prepared must be set before the pending Play runs, or Play would queue itself
				// again.
				prepared = true;
				if (this.playPending) {
					Play();
				}
				if (anchor != null) {
					if (subtitlePath != null && subtitlePath.length() > 0)
						subtitleHandle = anchor.MediaOpenSubtitle(subtitlePath, subtitleLang, startPosition, anchor.SDKVersion);
				}
			}
		}
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		if (mp == mediaPlayer) {
			seekDone = true;
			Message message = new Message();
			message.arg1 = 310;
			message.arg2 = 0;
			sendEvent("notify_playevent", null, message);
		}
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Utility.LogD("Trace", "SystemPlayer onVideoSizeChanged");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer onVideoSizeChanged");
		}

		if (mp == mediaPlayer) {
			_videoWidth = width;
			_videoHeight = height;
			if (_videoWidth > 0 && _videoHeight > 0 && _playerEventListener != null) {
				if (_videosurface != null && _videosurface instanceof VideoSurface
						&& ((VideoSurface) _videosurface).holder != null) {
					((VideoSurface) _videosurface).holder.setFixedSize(_videoWidth, _videoHeight);
				} else if (_videosurface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
						&& _videosurface instanceof VideoGLSurfaceView) {
					VoutGLSurfaceWrap.getInstance().setAspectRatio((float) _videoWidth / (float) _videoHeight);
				}
				if (_playerEventListener != null) {
					_playerEventListener.onSetVideoAspect(this);
				}

				// Completes the play notice that Play held back while the size was unknown.
				if (_playerEventListener != null && _self != null && _playSource != null && playerState == 2) {
					_playerEventListener.onPlayerPlay(_self, _playSource.url);
				}
			}
		}
	}

	@Override
	public final void setBufferingThreshhold(int percent) {
		if (mediaPlayer != null) {
			String keyStr = null;
			Class[] classType = new Class[] { int.class, int.class };
			switch (deviceType) {
			case appXiaoMiBoxSeries:
			case appXiaoMiTV2:
			case appMiBOX_mini:
			case appMoliSeries:
				break;
			case appXiaoMiTV:
				keyStr = "KEY_PARAMETER_PLAYER_GETSET_VIDEOBUFFERING_THRESHOLD_MIDDLE";
				invokeMethod("setParameter", new Object[] { getField(keyStr), percent }, classType);
				break;
			default:
				invokeMethod("setParameter", new Object[] { getField(keyStr), percent }, classType);
				break;
			}
		}
		Utility.LogD("SystemPlayer", "TV buffer threshhold:" + percent);
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		Utility.LogD("Trace", "SystemPlayer surfaceCreated");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer surfaceCreated");
		}

		if (_isClosed) {
			return;
		}
		// While any instance is releasing, the call is re-posted every 100 ms. After more than 10
		// retries the listener gets error 0.
		if (releasing) {// 上一个MediaPlayer实例还没有释放掉
			if (retryCount > 10) {
				if (_playerEventListener != null)
					_playerEventListener.onPlayerError(0);
				return;
			}
			Utility.postInUIThread(new SurfaceCreateTask(this, holder), 100L);
			return;
		}
		retryCount = 0;
		if (holder != null) {
			holderAttached = true;
		}

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			// The holder is kept so a later P2P ready callback can load into it.
			surfaceHolder = holder;
			P2PPlayerPluginManager plugin = PluginFactory.single().getP2PPlugin();
			boolean hasP2pPlugin = false;
			if (plugin != null) {
				// For P2P sources, loading waits for P2PPlayerReadyCallbackWithBasePlaySource.
				// Event 509 marks that wait.
				if (plugin.isP2PPlaySource(_playSource)) {
					hasP2pPlugin = true;

					plugin.setPreparedCallback(this);
					plugin.prepareP2PPlayer(_playSource);
					Message message = new Message();
					message.arg1 = 509;
					sendEvent("notify_playevent", null, message);
				}
			}
			if (!hasP2pPlugin) {
				Utility.runInBackground(new PlayerInitTask(this));
			}
		} else if (_videosurface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& _videosurface instanceof VideoGLSurfaceView)
			setSurface(((VideoGLSurfaceView) _videosurface).surface);
		else if (_videosurface != null && _videosurface instanceof VideoSurface) {
			// An existing engine is rebound only to this view's own holder while it is still
			// attached.
			if (holder != null && ((VideoSurface) _videosurface).holder != null
					&& holder == ((VideoSurface) _videosurface).holder && holderAttached) {
				try {
					setDisplay(holder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				setDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Utility.LogD("Trace", "SystemPlayer surfaceDestroyed");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "SystemPlayer surfaceDestroyed");
		}

		// Only clears the attached flag. The engine keeps running, and the next surfaceCreated
		// rebinds it.
		holderAttached = false;
	}

}
