/*
 * AsyncTask that runs its Runnable on the background thread and returns null.
 */
package com.belnovio.android.util;

import android.os.AsyncTask;

final class RunnableAsyncTask2 extends AsyncTask {
	final Runnable action;

	RunnableAsyncTask2(Runnable run) {
		action = run;
	}

	protected final Object doInBackground(Object[] params) {
		action.run();
		return null;
	}
}
