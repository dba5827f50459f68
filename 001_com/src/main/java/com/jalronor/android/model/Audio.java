/*
 * Audio caches the music-stream volume and maximum from the system AudioManager. It exposes the
 * volume as a 0–100 percentage and as a formatted label string. onVolumeChanged must be called to
 * refresh the cached current volume after the system volume changes.
 */
package com.jalronor.android.model;

import android.content.Context;
import android.media.AudioManager;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;

public class Audio {
	private int maxVolume = 0;
	private int currentVolume = 0;
	private AudioManager audioManager = null;

	public Audio() {
		Context context = Utility.getContext();
		if (context != null) {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
	}
	@Override
	protected void finalize() throws Throwable {
		audioManager = null;
		super.finalize();
	}
	
	/**
	 * A cached value of 0 or less is re-queried on each call, so a muted stream is read from the
	 * system every time.
	 */
	public int getCurrentVolume() {
		if(currentVolume <= 0 && audioManager != null)
			currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		return currentVolume;
	}

	/**
	 * The maximum is cached after the first non-zero read, unless setMaxVolume overrides it.
	 */
	public int getMaxVolume() {
		if (maxVolume == 0 && audioManager != null)
			maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return maxVolume;
	}

	/**
	 * Uses the cached currentVolume field without refreshing it. For example, volume 7 with
	 * maximum 15 gives (int) 46.67 = 46. A zero maximum returns 0.
	 */
	public int getProgress() {
		int maxVolume = getMaxVolume();
		if (maxVolume == 0)
			return 0;
		return (int) (100.0f * currentVolume / maxVolume);
	}

	public void onVolumeChanged(){
		Context context = Utility.getContext();
		if (context != null) {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		if (audioManager != null)
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Caches the new level and applies it with flags 0, so no system volume UI is shown.
	 */
	public void setCurrentVolume(int currentVolume) {
		this.currentVolume = currentVolume;
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					this.currentVolume, 0);
	}

	public void setMaxVolume(int maxVolume) {
		this.maxVolume = maxVolume;
	}

	/**
	 * Shows the percentage label when the cached volume is positive, otherwise the silent label.
	 * It returns an empty string when no context is available.
	 */
	@Override
	public String toString() {
		Context context = Utility.getContext();
		if (context != null) {
			if (currentVolume > 0) {
				int maxVolume = getMaxVolume();
				int progress = (int) (currentVolume * 100.0f / maxVolume);
				return String.format(context
						.getString(R.string.angleinfo_volume_title), progress);
			} else
				return context.getString(R.string.angleinfo_volume_title_slient);
		}
		return "";
	}
	
}
