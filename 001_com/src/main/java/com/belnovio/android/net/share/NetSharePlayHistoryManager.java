package com.belnovio.android.net.share;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The play histories in memory, keyed by content key, loaded from the database on first use and
 * kept in step with it by NetSharePlayHistory.
 */
public final class NetSharePlayHistoryManager {
	private static NetSharePlayHistoryManager instance = null;

	private final ConcurrentHashMap histories;

	private NetSharePlayHistoryManager() {
		histories = NetSharePlayHistory.getAllPlayHistory();
	}

	public static synchronized NetSharePlayHistoryManager getInstance() {
		if (instance == null)
			instance = new NetSharePlayHistoryManager();
		return instance;
	}

	public void updateNetShareHistory(NetSharePlayHistory history) {
		if (history != null && history.getContentKey() != null)
			histories.put(history.getContentKey(), history);
	}

	public void removeNetShareHistory(String contentKey) {
		if (contentKey != null)
			histories.remove(contentKey);
	}
}
