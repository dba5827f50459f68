package com.belnovio.android.player;

/**
 * One buffering report of a PlayerStateMonitor episode; progress is the buffered percent.
 */
final class BufferEvent {
	final int progress;

	BufferEvent(long elapsedMs, int progress, double speed) {
		this.progress = progress;
	}
}
