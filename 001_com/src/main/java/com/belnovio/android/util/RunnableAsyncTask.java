/*
 * AsyncTask that runs a given Runnable in the background and yields null.
 */
package com.belnovio.android.util;

import android.os.AsyncTask;

final class RunnableAsyncTask extends AsyncTask {
	final Runnable action;

	RunnableAsyncTask(Runnable run) {
		action = run;
	}

	protected final Object doInBackground(Object[] params) {
		action.run();
		return null;
	}
}
