/*
 * Size-bounded cache whose entries may carry a time-to-live. Expiry is checked lazily on get,
 * which also evicts stale entries.
 */
package com.belnovio.android.util;

import java.util.Date;

public final class ResultCache {
	private LruCache cache;

	public ResultCache(int size) {
		cache = new LruCache(size);
	}

	public final Object get(Object key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		final ExpiringCacheEntry entry = (ExpiringCacheEntry) cache.get(key);
		if (entry != null) {
			final Date now = new Date();
			// An entry is still valid at its exact expiry millisecond: put with ttl 5000 at time
			// 1000 expires at 6000, so get returns the value at 6000 and removes it at 6001.
			if (entry.expiresAt >= now.getTime()) {
				return entry.value;
			}
			cache.remove(key);
		}
		return null;
	}

	public final Object put(Object key, Object value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		final ExpiringCacheEntry oldEntry = (ExpiringCacheEntry) cache.put(key,
				new ExpiringCacheEntry(this, value));
		// Returns the previous value even if that value had already expired.
		return oldEntry == null ? null : oldEntry.value;
	}

	public final Object put(Object key, Object value, long ttlMillis) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		// A negative ttl makes the entry expire at once. A ttl near Long.MAX_VALUE overflows the
		// sum to a negative number, with the same result.
		long expiration = new Date().getTime() + ttlMillis;
		final ExpiringCacheEntry oldEntry = (ExpiringCacheEntry) cache.put(key,
				new ExpiringCacheEntry(this, value, expiration));

		return oldEntry == null ? null : oldEntry.value;
	}

	public final void clear() {
		cache.evictAll();
	}

	public final Object remove(Object key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		final ExpiringCacheEntry entry = (ExpiringCacheEntry) cache.remove(key);

		return entry == null ? null : entry.value;
	}
}
