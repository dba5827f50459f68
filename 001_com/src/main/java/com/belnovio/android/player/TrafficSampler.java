/*
 * Runs once on the player's rate timer, five seconds after an open, to estimate the download rate
 * from system-wide received bytes. It then reads the per-track bitrates that the native library
 * reports as JSON and selects a video track the rate can sustain. It writes the chosen track's
 * size back to the player and reposts the player's clarityRunnable.
 */
package com.belnovio.android.player;

import android.net.TrafficStats;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

final class TrafficSampler extends TimerTask {
	final NativePlayer owner;
	/**
	 * Total received KB at the moment the player scheduled this task.
	 */
	final double baselineRxKb;

	TrafficSampler(NativePlayer nativePlayer, double rxKb) {
		super();
		owner = nativePlayer;
		baselineRxKb = rxKb;
	}

	@Override
	public final void run() {
		// average download rate in KB/s over the 5 second sampling period
		int rate = (int) ((TrafficStats.getTotalRxBytes() / 1024.0 - baselineRxKb) / 5);
		byte[] jsonbyte = null;
		if (owner.nativeLib != null && owner.mediaHandle != 0)
			jsonbyte = owner.nativeLib
					.GetVideoSourcesBitrate(owner.mediaHandle);
		String str = null;
		try {
			if (jsonbyte != null)
				str = new String(jsonbyte, 0, jsonbyte.length);
		} catch (OutOfMemoryError e) {
			str = null;
			System.gc();
		}
		HashMap result = new HashMap();
		try {
			JSONObject json = (JSONObject) Utility.parseJSONObject(str);
			if (json != null && json.has("videoinfos")) {
				JSONArray tracksArray = json.getJSONArray("videoinfos");
				int length = tracksArray.length();
				for (int i = 0; i < length; i++) {
					VideoTrackInfo info = new VideoTrackInfo();
					JSONObject trackObject = (JSONObject) tracksArray.get(i);
					if (trackObject.has("index"))
						info.index = Integer.valueOf(trackObject
								.getString("index"));
					if (trackObject.has("bitrate"))
						info.bitrate = Integer.valueOf(trackObject
								.getString("bitrate"));
					if (trackObject.has("h"))
						info.height = Integer.valueOf(trackObject.getString("h"));
					if (trackObject.has("w"))
						info.width = Integer.valueOf(trackObject.getString("w"));
					// Tracks are keyed by index, so a later entry with the same index replaces an
					// earlier one. A malformed entry ends parsing through the catch below and
					// keeps only the tracks read so far.
					result.put(info.index, info);
				}
			}
		} catch (Exception e) {

		}
		// With exactly one track there is nothing to choose. With none, the loop does not run and
		// limitTrack stays -1.
		if (result.size() != 1) {
			List<Map.Entry<Integer, VideoTrackInfo>> entries = new ArrayList<Map.Entry<Integer, VideoTrackInfo>>(
					result.entrySet());
			Collections.sort(entries, new BitrateComparator());
			Integer limitTrack = -1;
			for (int i = 0; i < entries.size(); i++) {
				VideoTrackInfo info = entries.get(i).getValue();
				// A track qualifies when the rate exceeds 1.5 times its bitrate in KB/s. For
				// example, 800000 bit/s gives 800000/8/1024 = 97.66, times 1.5 is 146.5, so 300
				// KB/s qualifies. The first qualifying entry in BitrateComparator's order wins.
				if (rate > (info.bitrate / 8 / 1024.0 * 1.5)) {
					limitTrack = entries.get(i).getKey();
					owner.adaptiveWidth = info.width;
					owner.adaptiveHeight = info.height;
					break;
				}
			}
			if (limitTrack >= 0) {
				if (owner.nativeLib != null && owner.mediaHandle != 0)
					owner.nativeLib.SetVideoTrack(owner.mediaHandle,
							limitTrack);
				Utility.LogD("NativePlayerbr",
						"adjustVideoClarity SetVideoTrack index :"
								+ limitTrack);
				// Any earlier pending post is removed first, so only one clarityRunnable is
				// queued, 100 ms from now.
				owner.mainHandler.removeCallbacks(owner.clarityRunnable);
				owner.mainHandler.postDelayed(owner.clarityRunnable, 100);
			}
			return;
		} else {
			return;
		}
	}
}
