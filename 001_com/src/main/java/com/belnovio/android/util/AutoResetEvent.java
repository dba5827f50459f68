package com.belnovio.android.util;

/**
 * A signal that releases one waiter and then resets itself.
 */
public final class AutoResetEvent {
	private final Object monitor = new Object();
	private boolean signaled;

	public AutoResetEvent(boolean initialState) {
		signaled = initialState;
	}

	public void set() {
		synchronized (monitor) {
			signaled = true;
			monitor.notify();
		}
	}

	/**
	 * Returns true when the event was set within timeoutMs, false on timeout.
	 */
	public boolean waitOne(long timeoutMs) throws InterruptedException {
		synchronized (monitor) {
			long deadline = System.currentTimeMillis() + timeoutMs;
			while (!signaled) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0)
					return false;
				monitor.wait(left);
			}
			signaled = false;
			return true;
		}
	}
}
