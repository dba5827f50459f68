package com.belnovio.android.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;

/**
 * A player of one source. SystemPlayer uses the platform MediaPlayer (hardware decoding) and
 * NativePlayer the native library (software decoding). The optional calls have defaults for a
 * player that does not support them.
 */
public abstract class BasePlayer {
	public SurfaceView _videosurface = null;
	public int _videoWidth = 0;
	public int _videoHeight = 0;
	public double _videoSAR = 1.0;
	OnPlayerEventListener _playerEventListener;
	BasePlaySource _playSource;
	PreloadSource _passer;
	BasePlayer _self;
	boolean _isLiveStream = false;
	boolean _isClosed = false;
	String _real_videofile;

	public BasePlayer(Context context, BasePlaySource source, OnPlayerEventListener listener) {
		_playSource = source;
		_playerEventListener = listener;
	}

	public BasePlayer(Context context, BasePlaySource source, OnPlayerEventListener listener, PreloadSource passer) {
		this(context, source, listener);
		_passer = passer;
	}

	/**
	 * softDecode picks NativePlayer, which uses the player library (pl* calls) for a file still
	 * downloading; otherwise SystemPlayer, which starts without waiting for a surface and without
	 * waiting for the video size when srcType is 0 (music). Returns null when the player cannot
	 * be built, for example when its native library is missing.
	 */
	public static BasePlayer Create(Context context, String path, String subtitle, int pos, boolean pause,
			boolean softDecode, OnPlayerEventListener listener, boolean seekable, int srcType, boolean downloading,
			String tmpDir, boolean live, String openOptions) {
		BasePlaySource source = new BasePlaySource();
		source.url = path;
		try {
			if (softDecode)
				return new NativePlayer(context, source, null, pos, downloading, null, live, openOptions, listener);
			return new SystemPlayer(context, source, subtitle, pos, pause, srcType == 0, srcType, null, live, listener);
		} catch (Throwable t) {
			Utility.LogE("BasePlayer", "create player failed: " + t);
			return null;
		}
	}

	final void sendEvent(String name, Object sender, Object data) {
		ObserverManager.getInstance().notify(name, sender, data);
	}

	public final void setPlayer(BasePlayer player) {
		_self = player;
	}

	public final String getRealFilename() {
		return _real_videofile;
	}

	public void Play() {
		if (_playerEventListener != null && _self != null)
			_playerEventListener.onPlayerPlay(_self, _playSource != null ? _playSource.url : null);
	}

	public void Pause() {
	}

	public void Close() {
		_isClosed = true;
		if (_playerEventListener != null)
			_playerEventListener.onPlayerClose();
	}

	public abstract int GetDuration();

	public abstract int GetPos();

	/**
	 * 0 closed, 1 waiting to play, 2 playing, 3 paused.
	 */
	public abstract int GetPlayerState();

	/**
	 * 1 SystemPlayer, 2 NativePlayer, 3 SystemPlayer on the VR surface.
	 */
	public abstract int GetPlayerType();

	public abstract void Seek(int position);

	public abstract boolean check(int handle, String url);

	public abstract String getMFormat();

	public abstract String getMInfo();

	public abstract String getMState();

	public abstract boolean isMusic();

	public abstract void newReconnectLiveSource();

	public abstract void setBufferingThreshhold(int percent);

	/**
	 * Whether the player reports buffering (event 308) itself; the native library does.
	 */
	public boolean hasBufferingEvent() {
		return true;
	}

	public int getMediaHandle() {
		return 0;
	}

	public boolean IsSupportMethod(String method) {
		return false;
	}

	public void OnSurfaceCreate(SurfaceHolder holder) {
	}

	public void OnSurfaceChange(SurfaceHolder holder, int width, int height) {
	}

	public void SetPreloadingHandle(int handle) {
	}

	public void SeekPreview(boolean enable, int position) {
	}

	public void Step(boolean enable) {
	}

	public void setSeekMode(boolean enabled) {
	}

	public void setStepMode(boolean enabled) {
	}

	public void setNetwork(boolean enabled) {
	}

	public float GetRate() {
		return 1F;
	}

	public void SetRate(float rate) {
	}

	public int GetAudioTrack() {
		return 0;
	}

	public byte[] GetAudioTracks() {
		return null;
	}

	public void SetAudioTrack(int track) {
	}

	public int GetSubtitleTrack() {
		return 0;
	}

	public byte[] GetSubtitleTracks() {
		return null;
	}

	public void SetSubtitleTrack(int track) {
	}

	public int GetAudioStereo() {
		return 0;
	}

	public void SetAudioStereo(int stereo) {
	}

	public int Capture() {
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
}
