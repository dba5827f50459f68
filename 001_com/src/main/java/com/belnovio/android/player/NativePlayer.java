/*
 * Plays media through a shared native library, choosing between two native API families (the
 * Media* calls or the pl* calls) according to usePlayerLib. Each constructor registers the player
 * with the shared library instance and starts a background task, so construction returns without
 * waiting for the open. openMedia builds the request headers, opens a native handle, reads the
 * video size and posts a success or failure runnable to the UI thread. Almost every other call is
 * skipped while mediaHandle is 0 or nativeLib is null. openLock serializes closeMedia, and
 * loadLock serializes openMedia with the final teardown in Close.
 */
package com.belnovio.android.player;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.webkit.CookieManager;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.plugin.IP2PPlayerReadyCallback;
import com.belnovio.android.util.Utility;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public final class NativePlayer extends BasePlayer implements IP2PPlayerReadyCallback{

	/**
	 * Native handle of the open media. Zero means nothing is open, and almost every native call
	 * below is guarded on it.
	 */
	int mediaHandle = 0;
	/**
	 * Volatile because SetPreloadingHandle writes it and closeMedia polls it in a sleep loop,
	 * possibly on different threads.
	 */
	private volatile int preloadHandle = 0; 
	private int playerState = 0;
	private boolean pausePending = false;
	private boolean paused = false;
	private boolean usePlayerLib = false;
	/**
	 * True only while openMedia is inside its native open call. closeMedia uses it to decide
	 * whether to wait for a preload handle.
	 */
	private boolean opening = false;
	private int startPosition = 0;
	private Timer bandwidthTimer = null;
	private TimerTask bandwidthTimerTask = null;
	private int spareCounter = 0;
	Context context = null;
	String url = null;
	String userAgent = null;
	String referer = null;
	private String openOptions = null;
	Map httpHeaders;
	/**
	 * openLock guards closeMedia. loadLock guards openMedia and the teardown at the end of Close,
	 * so Close cannot finish while an open is running.
	 */
	private Object openLock = new Object();
	private Object loadLock = new Object();
	Anchor3JNILib nativeLib;
	private boolean audioEnabled = false;
	private Timer rateTimer = null;
	private TimerTask rateTimerTask = null;
	
	/**
	 * Stops everything that was scheduled after a successful open: the pending clarityRunnable
	 * post and the traffic-sampling timer and task.
	 */
	private final void cancelTimers() {
		if (mainHandler != null) {
			mainHandler.removeCallbacks(clarityRunnable);
		}
		if (rateTimer != null) {
			rateTimer.purge();
			rateTimer.cancel();
		}
		// Nulling the fields makes openMedia create a new Timer and task, because a cancelled
		// java.util.Timer cannot schedule again.
		rateTimer = null;
		if (rateTimerTask != null) {
			rateTimerTask.cancel();
		}
		rateTimerTask = null;
	}
	
	/**
	 * Closes the current native handle with the matching API family, or aborts a pending preload
	 * if an open is still running. It then releases the library's AudioTrack when audio was
	 * enabled.
	 */
	final void closeMedia() {
		Utility.LogD("Trace", "NativePlayer close");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "NativePlayer close");
		}
		synchronized (openLock) {
			cancelTimers();

			if (nativeLib != null) {
				if (mediaHandle != 0) {
					if (!usePlayerLib) {
						nativeLib.MediaClose(mediaHandle);
					} else {
						Utility.LogD("Debug", "plClose start");
						nativeLib.plClose(mediaHandle);
						Utility.LogD("Debug", "plClose end");
					}
					mediaHandle = 0;
					Utility.LogD("NativePlayer", "--- player close");
				} else {
					// No handle exists yet but an open is in progress. Polling every 10 ms for at
					// most 100 rounds bounds the wait to roughly one second.
					if (opening) {
						// wait up to about one second for the preloading handle
						int times = 0;
						while (preloadHandle == 0) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							times++;
							if(times >= 100)
								break;
						}
						if( preloadHandle != 0) {
							Utility.LogD("NativePlayer", "--- close with preHandle");
							// MediaAbort is called only for the Media* family, but preloadHandle
							// is cleared for both families.
							if (!usePlayerLib)
								nativeLib.MediaAbort(preloadHandle);
							preloadHandle = 0;
						}
						Utility.LogD("NativePlayer", "--- player close");
					}
				}

				// An IllegalStateException from stop, flush or release is swallowed, so
				// mAudioTrack is still nulled and a later close does not touch it again.
				if (nativeLib.mAudioTrack != null && audioEnabled) {
					Utility.LogD("NativePlayer", "--- player close AudioTrack");
					try {
						nativeLib.mAudioTrack.stop();
						nativeLib.mAudioTrack.flush();
						nativeLib.mAudioTrack.release();
					}catch(IllegalStateException e) {
						
					}
					nativeLib.mAudioTrack = null;
				}
			}
		}
	}

	/**
	 * The url parameter shadows the field of the same name. Callers pass the field or a freshly
	 * updated value.
	 */
	final void openMedia(Context c, String url, String referer,
			int startPosition, String userAgent, Map headerMap) {
		Utility.LogD("Trace", "NativePlayer loadUri");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "NativePlayer loadUri");
		}
		synchronized (loadLock) {

			// Returns without opening after Close (context is null), when a handle is already
			// open, when an open already has a preload handle, when the url is null, or when no
			// native library is available.
			if(context == null || mediaHandle != 0 || (opening && preloadHandle != 0) || url == null || nativeLib == null) {
				return;
			}

			// A stale preload handle from an earlier open must not satisfy check() or the wait in
			// closeMedia.
			preloadHandle = 0;
			opening = true;

			if (!usePlayerLib) {
				String cookieStr = "";
				String cookies = null;
				if (url != null
						&& (url.toLowerCase().startsWith("http://") || url
						.toLowerCase().startsWith("rtmp://"))) {
					try {
						CookieManager cookieManager = CookieManager
								.getInstance();
						cookies = cookieManager.getCookie(url);
					} catch (Exception e) {
						cookies = null;
					}
					if (cookies != null && cookies.length() > 0) {
						cookieStr = "Cookie: " + cookies + "\r\n";
					}
				}
				if (referer == null) {
					referer = "";
				}
				if (userAgent == null) {
					userAgent = "";
				}
				if (cookieStr == null) {
					cookieStr = "";
				}
				// Each header is appended as one "Key: Value\r\n" line after the cookie line. For
				// example, cookie "a=1" and header X-Id=7 produce "Cookie: a=1\r\nX-Id: 7\r\n".
				if(headerMap != null && headerMap.size() > 0) {
					String temp = "";
					Set<Map.Entry<String, String>> set = headerMap.entrySet();
					Iterator<Map.Entry<String, String>> it = set.iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						temp = temp
								+ String.format("%s: %s\r\n", entry.getKey(),
										entry.getValue());
					}
					cookieStr += temp;
				}

				// Recording the opened url lets check() match callbacks that carry this url rather
				// than the source url.
				_real_videofile = url;
				try {
					if (openOptions != null && openOptions.length() > 0) {
						// Audio is turned off only when the options string is exactly this JSON
						// text. Any other non-empty options keep audio on.
						if (openOptions.equals("{\"audio_enable\":\"disable\"}"))
							audioEnabled = false;
						else
							audioEnabled = true;
						mediaHandle = nativeLib.MediaOpen3(url,
								startPosition / 1000.0, referer, userAgent, cookieStr, 1,
								nativeLib.SDKVersion, openOptions);
					} else {
						audioEnabled = true;
						mediaHandle = nativeLib.MediaOpen2(url,
								startPosition / 1000.0, referer, userAgent, cookieStr, 1,
								nativeLib.SDKVersion);
					}
				} catch (Throwable t) {
					// On UnsatisfiedLinkError the native library is loaded through the content
					// provider and the open is retried once with MediaOpen2, without openOptions.
					// Other throwables leave mediaHandle at 0, which leads to the failure
					// runnable.
					if (t instanceof java.lang.UnsatisfiedLinkError && BaseContentProvider.Default != null) {
						//加载so文件
						BaseContentProvider.Default.loadPlayerLibrary();
						mediaHandle = nativeLib.MediaOpen2(url,
								startPosition / 1000.0, referer, userAgent, cookieStr, 1,
								nativeLib.SDKVersion);
					}
				}

			} else if (BaseContentProvider.Default != null) {
				int cacheManager = BaseContentProvider.Default
						.getCacheManager();
				// Passes 1 to plOpen when Utility.checkNetwork() reports false, and 0 otherwise.
				int netWorkRestrict = 0;
				if (!Utility.checkNetwork()) {
					netWorkRestrict = 1;
				}
				mediaHandle = nativeLib.plOpen(cacheManager, url,
						startPosition / 1000.0, netWorkRestrict,
						nativeLib.SDKVersion);

			}
			// Cleared before the outcome is handled, so a closeMedia that runs afterwards does not
			// wait for a preload handle.
			opening = false;
			
			if (mediaHandle != 0) {
				// Clears any timer left from an earlier open before a new sampling run is
				// scheduled.
				cancelTimers();

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					if (rateTimer == null) {
						rateTimer = new Timer();
					}
					// measure the received traffic over the next 5 seconds to pick a video track
					final double rx = TrafficStats.getTotalRxBytes() / 1024.0;
					if (rateTimerTask == null) {
						rateTimerTask = new TrafficSampler(this, rx);
					}
					if(rateTimer != null && rateTimerTask != null)
						rateTimer.schedule(rateTimerTask, 5000);
				}
					
				if (!usePlayerLib) {
					_videoWidth = nativeLib.MediaGetVideoWidth(mediaHandle);
					_videoHeight = nativeLib.MediaGetVideoHeight(mediaHandle);
					_videoSAR = nativeLib.MediaGetVideoSAR(mediaHandle);
				} else {
					_videoWidth = nativeLib.plGetVideoWidth(mediaHandle);
					_videoHeight = nativeLib.plGetVideoHeight(mediaHandle);
					_videoSAR = nativeLib.plGetSampleAspect(mediaHandle);
				}
				// Width, height and SAR are read before posting, so the success runnable on the UI
				// thread sees the opened media's values.
				Utility.runInUIThread(new OpenSuccessRunnable(this,c));
			} else {
				Utility.runInUIThread(new OpenFailureRunnable(this));
			}
		}
	}
	
	/**
	 * Size of the video track that TrafficSampler chose, written from the timer thread.
	 */
	int adaptiveWidth = 0;
	int adaptiveHeight = 0;
	/**
	 * Created during field initialization, so it posts to the looper of the thread that constructs
	 * the player.
	 */
	final Handler mainHandler = new Handler();
	final Runnable clarityRunnable = new ProgressRunnable(this);

	/**
	 * Starts OpenTask on a new thread, so the constructor does not wait for the open. The logged
	 * time covers only this setup.
	 */
	public NativePlayer(Context c, BasePlaySource source, String referer,
			int startPosition, boolean usePlayerLib, String userAgent, boolean isLiveStream, String playerOpenOptions, OnPlayerEventListener listener) {
		super(c, source, listener);
		Utility.LogD("Trace", "NativePlayer create");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "NativePlayer create");
		}
		
		long begin = System.currentTimeMillis();

		this.startPosition = startPosition;
		nativeLib = Anchor3JNILib.getInstance();
		nativeLib.add(this);
		this.usePlayerLib = usePlayerLib;
		_isLiveStream = isLiveStream;
		
		context = c;
		url = source == null ? null : source.url;
		httpHeaders = source == null ? null : source.getHttpHeader();
		this.referer = referer;
		this.userAgent = userAgent;
		this.openOptions = playerOpenOptions;
		new Thread(new OpenTask(this, c, referer, startPosition,
				userAgent)).start();

		Utility.LogD("Debug", "mediaopen = " + (System.currentTimeMillis() - begin));
	}
	
	/**
	 * Same setup as the other constructor, but it also stores the preload source in _passer and
	 * runs PreloadOpenTask instead.
	 */
	public NativePlayer(Context c, BasePlaySource source, String referer,
			int startPosition, boolean usePlayerLib, String userAgent, boolean isLiveStream, String playerOpenOptions, OnPlayerEventListener listener,PreloadSource passer) {
		super(c, source, listener,passer);
		Utility.LogD("Trace", "NativePlayer create");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "NativePlayer create");
		}
		
		long begin = System.currentTimeMillis();

		this.startPosition = startPosition;
		nativeLib = Anchor3JNILib.getInstance();
		nativeLib.add(this);
		this.usePlayerLib = usePlayerLib;
		_isLiveStream = isLiveStream;
		
		context = c;
		url = source == null ? null : source.url;
		httpHeaders = source == null ? null : source.getHttpHeader();
		this.referer = referer;
		this.userAgent = userAgent;
		this.openOptions = playerOpenOptions;
		_passer = passer;
		new Thread(new PreloadOpenTask(this, c, referer, startPosition,
				userAgent)).start();

		Utility.LogD("Debug", "mediaopen = " + (System.currentTimeMillis() - begin));
	}
	
	/**
	 * Returns a capture image handle, or 0 when nothing is open. A positive handle is what
	 * CaptureBits, CaptureWidth, CaptureHeight, CaptureSAR and CaptureClose accept.
	 */
	@Override
	public final int Capture() {
		if(nativeLib != null && mediaHandle != 0)
			return usePlayerLib ? nativeLib.plCapture(mediaHandle) : nativeLib
					.MediaCapture(mediaHandle);
		return 0;
	}

	@Override
	public final byte[] CaptureBits(int imgHandle) {
		if (nativeLib != null && imgHandle > 0)
			return nativeLib.CaptureBits(imgHandle);
		return null;
	}

	@Override
	public final void CaptureClose(int imgHandle) {
		if (nativeLib != null && imgHandle > 0) {
			nativeLib.CaptureClose(imgHandle);
		}
	}

	@Override
	public final int CaptureHeight(int imgHandle) {
		if (nativeLib != null && imgHandle > 0)
			return nativeLib.CaptureHeight(imgHandle);
		return 0;
	}

	@Override
	public final double CaptureSAR(int imgHandle) {
		if (nativeLib != null && imgHandle > 0)
			return nativeLib.CaptureSAR(imgHandle);
		// A sample aspect ratio of 1.0 is returned when no valid image handle is given.
		return 1.000000000D;
	}

	@Override
	public final int CaptureWidth(int imgHandle) {
		if (nativeLib != null && imgHandle > 0)
			return nativeLib.CaptureWidth(imgHandle);
		return 0;
	}

	/**
	 * Sends a notify_playevent message with arg1 301, unregisters from the native library, then
	 * closes the media.
	 */
	@Override
	public final void Close() {
		super.Close();
		Utility.LogD("Trace", "NativePlayer Close");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "NativePlayer Close");
		}
		Message msg = new Message();
		msg.arg1 = 301;
		sendEvent("notify_playevent", null, msg);
		nativeLib.remove(this);
		closeMedia();
		// Taking loadLock waits for any running openMedia. A handle that open produced after the
		// first closeMedia is closed here.
		synchronized (loadLock) {
			if (mediaHandle != 0) {
				closeMedia();
			}
			playerState = 0;
			if (_videosurface != null) {
				((VideoSurface) _videosurface).release();
				_videosurface = null;
			}
			// With context null, any later openMedia call (for example from the P2P callback)
			// returns at its guard.
			context = null;
		}
		Utility.LogD("Trace", "NativePlayer Close Over");
	}

	@Override
	public final int GetAudioStereo() {
		int c = 0;
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib) {
			try {
				c = nativeLib.GetAudioStereo(mediaHandle);
			} catch (Throwable t) {

			}
		}
		return c;
	}

	@Override
	public final int GetAudioTrack() {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			return nativeLib.GetAudioTrack(mediaHandle);
		return 0;
	}

	@Override
	public final byte[] GetAudioTracks() {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			return nativeLib.GetAudioTracks(mediaHandle);
		return null;
	}

	/**
	 * The native duration is in seconds and is returned in milliseconds, truncated. For example,
	 * 12.3456 s becomes 12345.
	 */
	@Override
	public final int GetDuration() {
		if (nativeLib != null && mediaHandle != 0) {
			if (!usePlayerLib)
				return (int) (nativeLib.MediaGetDuration(mediaHandle) * 1000);
			else
				return (int) (nativeLib.plGetDuration(mediaHandle) * 1000);
		}
		return 0;

	}

	@Override
	public final int GetPlayerState() {
		return playerState;
	}

	@Override
	public final int GetPlayerType() {
		return 2;
	}

	@Override
	public final int GetPos() {
		if (nativeLib != null && mediaHandle != 0) {
			if (!usePlayerLib)
				return (int) (nativeLib.MediaGetPos(mediaHandle) * 1000);
			else
				return (int) (nativeLib.plGetPos(mediaHandle) * 1000);
		}
		return 0;
	}

	@Override
	public final float GetRate() {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib) {
			return nativeLib.MediaGetRate(mediaHandle);
		}
		return 1F;
	}

	@Override
	public final int GetSubtitleTrack() {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			return nativeLib.GetSubtitleTrack(mediaHandle);
		return 0;

	}

	@Override
	public final byte[] GetSubtitleTracks() {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			return nativeLib.GetSubtitleTracks(mediaHandle);
		return null;
	}

	/**
	 * Only the audio-stereo getter and setter are reported as supported. s must not be null.
	 */
	@Override
	public final boolean IsSupportMethod(String s) {
		return s.equals("GetAudioStereo") || s.equals("SetAudioStereo");
	}

	@Override
	public final void OnSurfaceChange(SurfaceHolder holder, int width,
			int height) {
		Utility.LogD("Trace", "NativePlayer OnSurfaceChange");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null,
					"NativePlayer OnSurfaceChange");
		}
		if (nativeLib != null && mediaHandle != 0)
			if (!usePlayerLib) {
				if (holder != null)
					nativeLib.SetSurface(mediaHandle, holder.getSurface(),
							width, height);
				else
					nativeLib.SetSurface(mediaHandle, null, 0, 0);
			} else if (holder != null)
				nativeLib.plSetSurface(mediaHandle, holder.getSurface());
			else
				nativeLib.plSetSurface(mediaHandle, null);
	}

	@Override
	public final void P2PPlayerReadyCallbackWithBasePlaySource(
			BasePlaySource source) {
		if (source == null
				|| TextUtils.isEmpty(source.url)
				|| source.url.startsWith("error://")) {
			Message msg = new Message();
			msg.arg1 = 305;
			msg.arg2 = 2;
			if (source != null) {
				String errorMessage = source.getExtraValue("errorMessage");
				if (!TextUtils.isEmpty(errorMessage)) {
					msg.obj = errorMessage;
				}
			}
			sendEvent("notify_playevent", null, msg);
		} else {
			url = source.url;
			if (url != null) {
				this.closeMedia();
				Map headers = source.getHttpHeader();
				// Headers are replaced only when the new source supplies some, so an empty map
				// keeps the earlier headers.
				if(headers != null && headers.size() > 0)
					this.httpHeaders = headers;
				openMedia(context, url, referer, startPosition,
						userAgent, httpHeaders);
			}
		}

	}

	/**
	 * Step mode is turned on while paused (Media* family). Play turns it off again.
	 */
	@Override
	public final void Pause() {
		super.Pause();
		Utility.LogD("Trace", "NativePlayer Pause");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null, "NativePlayer Pause");
		}
		if (nativeLib != null) {
			if (mediaHandle != 0) {
				if (!usePlayerLib) {
					nativeLib.MediaPause(mediaHandle);
					nativeLib.MediaSetStepMode(mediaHandle, 1);
				} else
					nativeLib.plPause(mediaHandle);
			}
			if (nativeLib.mAudioTrack != null && audioEnabled) {
				try {
					nativeLib.mAudioTrack.pause();
				}catch(Exception e) {
					
				}
			}
		}
		paused = true;
		playerState = 3;
	}

	/**
	 * Does nothing, including the playerState update, until a handle is open.
	 */
	@Override
	public final void Play() {
		if (mediaHandle != 0) {
			super.Play();
			Utility.LogD("Trace", "NativePlayer Play");
			if (Utility.DEBUG) {
				sendEvent("notify_playerlog", null, "NativePlayer Play");
			}
			if (nativeLib != null) {
				Utility.LogD("NativePlayer", "--- player play");
				if (mediaHandle != 0) {
					if (!usePlayerLib) {
						nativeLib.MediaSetStepMode(mediaHandle, 0);
						nativeLib.MediaPlay(mediaHandle);
					} else
						nativeLib.plPlay(mediaHandle);
				}
				if (nativeLib.mAudioTrack != null && audioEnabled) {
					try {
						nativeLib.mAudioTrack.play();
					} catch(IllegalStateException e) {
						
					}
				}
				// A pending pause is applied right after playback starts, and the listener is
				// told. Otherwise, if the player was paused, play is issued again and the paused
				// flag is cleared.
				if (pausePending) {
					Pause();
					if (_playerEventListener != null)
						_playerEventListener.onPlayerPause();
					pausePending = false;
					paused = true;
				} else if (paused) {
					paused = false;
					if (mediaHandle != 0 && nativeLib != null) {
						if (!usePlayerLib) {
							nativeLib.MediaSetStepMode(mediaHandle, 0);
							nativeLib.MediaPlay(mediaHandle);
						} else
							nativeLib.plPlay(mediaHandle);
					}
				}
			}
			playerState = 2;
		}
	}

	/**
	 * Position is in milliseconds and is converted to seconds for the native call.
	 */
	@Override
	public final void Seek(int position) {
		if (nativeLib != null && mediaHandle != 0) {
			if (!usePlayerLib) {
				if(_isLiveStream) {
					nativeLib.MediaSeek(mediaHandle, position / 1000.0);
				} else {
					int duration = (int) (nativeLib.MediaGetDuration(mediaHandle) * 1000);
					int pos = (int) (nativeLib.MediaGetPos(mediaHandle) * 1000);
					// For non-live media, a forward seek that lands within 5 ms of the end is
					// pulled back to 10 s before the end. For example, duration 60000, pos 30000
					// and target 59998 seeks to 50000.
					if(duration > 0 && pos > 5 && position > pos && position > (duration - 5)) {
						position = duration - 10 * 1000;
					}
					nativeLib.MediaSeek(mediaHandle, position / 1000.0);
				}
			} else
				nativeLib.plSeek(mediaHandle, position / 1000.0);
		}
	}

	@Override
	public final void SeekPreview(boolean enable, int position) {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib) {
			Utility.LogD("Debug",
					(new StringBuilder()).append("SeekPreview: ")
							.append(String.valueOf(enable)).toString());
			nativeLib.MediaSeekPreview(mediaHandle, enable ? 1 : 0,
					position / 1000.0);
		}
	}

	@Override
	public final void SetAudioStereo(int enabled) {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib) {
			try {
				nativeLib.SetAudioStereo(mediaHandle, enabled);
			} catch (Throwable t) {
			
			}
		}
	}

	@Override
	public final void SetAudioTrack(int track) {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			nativeLib.SetAudioTrack(mediaHandle, track);
	}

	/**
	 * Called with the handle that an in-progress open reports early, so closeMedia can abort it
	 * and check() can match it.
	 */
	@Override
	public final void SetPreloadingHandle(int handle) {
		preloadHandle = handle;
		Utility.LogD("NativePlayer", "--- set preHandle");
	}

	@Override
	public final void SetRate(float rate) {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			nativeLib.MediaSetRate(mediaHandle, rate);
	}

	@Override
	public final void SetSubtitleTrack(int track) {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			nativeLib.SetSubtitleTrack(mediaHandle, track);
	}

	@Override
	public final void Step(boolean enable) {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib) {
			Utility.LogD("Debug",
					(new StringBuilder()).append("Step: ")
							.append(String.valueOf(enable)).toString());
			nativeLib.MediaStep(mediaHandle, enable ? 1 : 0);
		}
	}

	/**
	 * Matches either a nonzero handle equal to the current or preload handle, or a non-empty url
	 * equal to the source url or the last opened url.
	 */
	@Override
	public final boolean check(int handle, String url) {
		if ((handle != 0 && (handle == mediaHandle || handle == preloadHandle))
				|| !Utility.stringIsEmpty(url)
				&& (url.equals(this.url) || url.equals(_real_videofile)))
			return true;
		else
			return false;
	}

	@Override
	public final String getMFormat() {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			return Utility.bytesToString(nativeLib.getMFormat(mediaHandle));
		return null;
	}

	@Override
	public final int getMediaHandle() {
		return mediaHandle;
	}

	@Override
	public final String getMInfo() {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			return Utility.bytesToString(nativeLib.getMInfo(mediaHandle));
		return null;
	}

	@Override
	public final String getMState() {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib)
			return Utility.bytesToString(nativeLib.getMState(mediaHandle));
		return null;
	}

	/**
	 * True only for the Media* family when the native side reports no video. In every other case
	 * it is false.
	 */
	@Override
	public final boolean isMusic() {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib) {
			return nativeLib.MediaHasVideo(mediaHandle) == 0;
		}
		return false;
	}

	@Override
	public final void newReconnectLiveSource() {
		Utility.LogD("Trace", "NativePlayer newReconnectLiveSource");
		if (Utility.DEBUG) {
			sendEvent("notify_playerlog", null,
					"NativePlayer newReconnectLiveSource");
		}
		// The reconnect is skipped while paused and runs on its own thread.
		if (nativeLib != null && !paused) {
			new Thread(new ReconnectTask(this)).start();
		}
	}

	/**
	 * Values outside 1..100 are ignored, and values above 20 are capped at 20, giving a buffer of
	 * percent of 10 MiB. For example, 50 becomes 20, so 10*1024*1024*20/100 = 2097152 bytes.
	 */
	@Override
	public final void setBufferingThreshhold(int maxBufferingSizePercent) {
		if (maxBufferingSizePercent <= 0 || maxBufferingSizePercent > 100)
			return;
		if (maxBufferingSizePercent > 20)
			maxBufferingSizePercent = 20;
		if (nativeLib != null && mediaHandle != 0) {
			long bufferingSize = 10 * 1024 * 1024 * maxBufferingSizePercent
					/ 100;
			nativeLib.setBufferSize(mediaHandle, (int) bufferingSize);
		}
	}

	/**
	 * The pl* restriction flag is inverted: enabled sends 0 and disabled sends 1.
	 */
	@Override
	public final void setNetwork(boolean enabled) {
		if (nativeLib != null && mediaHandle != 0 && usePlayerLib)
			nativeLib.plSetNetworkRestrict(mediaHandle, enabled ? 0 : 1);
	}

	@Override
	public final void setSeekMode(boolean enabled) {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib) {
			Utility.LogD("Debug",
					(new StringBuilder()).append("setStepMode: ")
							.append(String.valueOf(enabled)).toString());
			nativeLib.MediaSetSeekMode(mediaHandle, enabled ? 1 : 0);
		}
	}

	@Override
	public final void setStepMode(boolean enabled) {
		if (nativeLib != null && mediaHandle != 0 && !usePlayerLib) {
			Utility.LogD("Debug",
					(new StringBuilder()).append("setStepMode: ")
							.append(String.valueOf(enabled)).toString());
			nativeLib.MediaSetStepMode(mediaHandle, enabled ? 1 : 0);
		}
	}
}
