package com.belnovio.android.player;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders track entries by bitrate, highest first, so the first affordable track is the best one.
 */
final class BitrateComparator implements Comparator<Map.Entry<Integer, VideoTrackInfo>> {

	BitrateComparator() {
	}

	@Override
	public final int compare(Map.Entry<Integer, VideoTrackInfo> a, Map.Entry<Integer, VideoTrackInfo> b) {
		int x = a.getValue().bitrate, y = b.getValue().bitrate;
		return x > y ? -1 : (x == y ? 0 : 1);
	}
}
