package com.belnovio.android.player;

/**
 * One entry of the native library's video source list; bitrate is in bits/s.
 */
final class VideoTrackInfo {
	int index;
	int bitrate;
	int width;
	int height;

	VideoTrackInfo() {
	}
}
