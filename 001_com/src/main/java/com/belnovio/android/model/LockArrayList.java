package com.belnovio.android.model;

import java.util.ArrayList;

/**
 * An ArrayList whose methods lock on the list itself, so callers may also hold that lock around
 * several calls; iterating needs that lock.
 */
public class LockArrayList<E> extends ArrayList<E> {

	@Override
	public synchronized boolean add(E e) {
		return super.add(e);
	}

	@Override
	public synchronized void add(int index, E e) {
		super.add(index, e);
	}

	@Override
	public synchronized E get(int index) {
		return super.get(index);
	}

	@Override
	public synchronized int indexOf(Object o) {
		return super.indexOf(o);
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
	public synchronized Object[] toArray() {
		return super.toArray();
	}
}
