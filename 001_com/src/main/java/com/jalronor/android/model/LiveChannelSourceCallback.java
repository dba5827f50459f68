package com.jalronor.android.model;

import java.util.ArrayList;

/**
 * Receives the source list of one live channel on the UI thread. key tells a stale answer from the
 * current one, and times counts the answers delivered so far.
 */
public abstract class LiveChannelSourceCallback {
	public String channelId;
	public long key;
	public int times;

	public LiveChannelSourceCallback(String channelId, long key) {
		this.channelId = channelId;
		this.key = key;
	}

	public abstract void onCompleted(ArrayList sources);
}
