package com.belnovio.android.model;

import java.util.LinkedList;

/**
 * A LinkedList whose methods lock on the list itself.
 */
public class LockLinkedList<E> extends LinkedList<E> {

	@Override
	public synchronized boolean add(E e) {
		return super.add(e);
	}

	@Override
	public synchronized E getFirst() {
		return super.getFirst();
	}

	@Override
	public synchronized E removeFirst() {
		return super.removeFirst();
	}

	@Override
	public synchronized boolean contains(Object o) {
		return super.contains(o);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}
}
