/*
 * Calls notify with the event name and two arguments on each observer in the given list, in
 * iteration order.
 */
package com.belnovio.android.util;

import java.util.ArrayList;
import java.util.Iterator;

final class NotifyObserversTask implements Runnable {
	final Object arg;
	final Object arg1;
	final String name;
	final ObserverManager observerManager;
	final ArrayList observers;

	NotifyObserversTask(ObserverManager observerManager, ArrayList observers, String name,
			Object arg, Object arg1) {
		this.observerManager = observerManager;
		this.observers = observers;
		this.name = name;
		this.arg = arg;
		this.arg1 = arg1;
	}

	public final void run() {
		// Iterates the list it was given, so a change to that list during the loop makes the
		// ArrayList iterator throw.
		Iterator iter = observers.iterator();
		while (iter.hasNext()) {
			((MRObserver) iter.next()).notify(name, arg, arg1);
		}
	}
}
