package com.belnovio.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Observers registered by name. notify hands a copy of the name's list to NotifyObserversTask on
 * the UI thread, so observers may add or remove themselves while being notified.
 */
public final class ObserverManager {
	private static ObserverManager instance = null;
	private final HashMap<String, ArrayList<MRObserver>> observers = new HashMap<String, ArrayList<MRObserver>>();

	public static synchronized ObserverManager getInstance() {
		if (instance == null) {
			instance = new ObserverManager();
		}
		return instance;
	}

	public synchronized void addObserver(String name, MRObserver observer) {
		if (name == null || observer == null)
			return;
		ArrayList<MRObserver> list = observers.get(name);
		if (list == null) {
			list = new ArrayList<MRObserver>();
			observers.put(name, list);
		}
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void removeObserver(String name) {
		observers.remove(name);
	}

	public synchronized void removeObserver(MRObserver observer) {
		Iterator<ArrayList<MRObserver>> iter = observers.values().iterator();
		while (iter.hasNext()) {
			ArrayList<MRObserver> list = iter.next();
			list.remove(observer);
			if (list.isEmpty()) {
				iter.remove();
			}
		}
	}

	public void notify(String name, Object sender, Object data) {
		ArrayList<MRObserver> copy;
		synchronized (this) {
			ArrayList<MRObserver> list = observers.get(name);
			if (list == null || list.isEmpty())
				return;
			copy = new ArrayList<MRObserver>(list);
		}
		Utility.runInUIThread(new NotifyObserversTask(this, copy, name, sender, data));
	}
}
