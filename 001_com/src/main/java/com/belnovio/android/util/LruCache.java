/*
 * Caches objects up to a count of entries, evicting the entry whose last put is oldest once the
 * count passes maxSize. keyOrder is changed only by put and remove, so get affects hit statistics
 * but not eviction order. Every change to the map, keyOrder and counters happens while
 * synchronized on the instance.
 */
package com.belnovio.android.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class LruCache {
	private final LinkedHashMap map;

	private final ArrayList keyOrder;
	private int hitCount;
	private int missCount;
	private int evictionCount;
	private int putCount;
	private int size;
	private int maxSize;

	/**
	 * maxSize counts entries, since each put adds one to size; the map is created in access order.
	 */
	public LruCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
		this.map = new LinkedHashMap(0, 0.75f, true);
		this.keyOrder = new ArrayList();
	}

	/**
	 * Takes the lock once per eviction, so other threads can run between evictions. With maxSize
	 * 2, a third distinct put makes size 3 and evicts the first key in keyOrder.
	 */
	private void trimToSize(int maxSize) {
		while (true) {
			Object key;
			synchronized (this) {
				// size must stay non-negative and zero whenever the map is empty.
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(getClass().getName()
							+ ".sizeOf() is reporting inconsistent results!");
				}
				if (size <= maxSize) {
					break;
				}
				key = eldestKey();
				if (key == null) {
					break;
				}
				map.get(key);
				map.remove(key);
				keyOrder.remove(key);
				size--;
				evictionCount++;
			}
		}
	}

	/**
	 * Stale keys at the front of keyOrder are dropped until one still in the map is found; if
	 * keyOrder runs out, the map's first key is used.
	 */
	private Object eldestKey() {
		Object eldest = null;
		while (!keyOrder.isEmpty()) {
			eldest = keyOrder.get(0);
			if (map.containsKey(eldest)) {
				return eldest;
			} else {
				keyOrder.remove(eldest);
				eldest = null;
			}
		}
		if (!map.isEmpty()) {
			eldest = map.keySet().iterator().next();
		}
		return eldest;
	}

	public final Object get(Object key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		Object mapValue = null;

		synchronized (this) {
			mapValue = map.get(key);
			if (mapValue != null) {
				hitCount++;
				return mapValue;
			}
			missCount++;
		}
		return null;
	}

	/**
	 * size is raised and then lowered again on replacement, so it tracks distinct keys. A re-put
	 * key moves to the end of keyOrder and becomes the newest, and trimming runs after the lock is
	 * released.
	 */
	public final Object put(Object key, Object value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		Object previous = null;
		synchronized (this) {
			putCount++;
			size++;
			previous = map.put(key, value);
			if (previous != null) {
				size--;
			}
			keyOrder.remove(key);
			keyOrder.add(key);
		}
		trimToSize(maxSize);
		return previous;
	}

	public final void evictAll() {
		// No size can be at most -1, so trimming continues until eldestKey finds nothing, which
		// empties the cache.
		trimToSize(-1);
	}

	public final Object remove(Object key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		Object previous = null;
		synchronized (this) {
			previous = map.remove(key);
			if (previous != null) {
				size--;
			}
			keyOrder.remove(key);
		}
		return previous;
	}

	@Override
	public synchronized final String toString() {
		int accesses = hitCount + missCount;
		// Integer division truncates, so 2 hits and 1 miss give 66.
		int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
		return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
						maxSize, hitCount, missCount, hitPercent);
	}
}
