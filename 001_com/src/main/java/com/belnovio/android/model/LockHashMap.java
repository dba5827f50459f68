package com.belnovio.android.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * A HashMap whose methods lock on the map itself, so callers may also hold that lock around
 * several calls. values() returns a copy.
 */
public class LockHashMap<K, V> extends HashMap<K, V> {

	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	public synchronized V remove(Object key) {
		return super.remove(key);
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		return super.containsKey(key);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}

	@Override
	public synchronized Collection<V> values() {
		return new ArrayList<V>(super.values());
	}
}
