/*
 * Value held by ResultCache together with an absolute expiry time in epoch milliseconds.
 */
package com.belnovio.android.util;

final class ExpiringCacheEntry {
	final ResultCache owner;
	public long expiresAt;
	public Object value;

	public ExpiringCacheEntry(ResultCache cache, Object value) {
		this.owner = cache;
		this.value = value;
		// Long.MAX_VALUE means the entry never expires.
		this.expiresAt = Long.MAX_VALUE;
	}

	public ExpiringCacheEntry(ResultCache cache, Object value, long expiresAt) {
		this.owner = cache;
		this.value = value;
		this.expiresAt = expiresAt;
	}

}
