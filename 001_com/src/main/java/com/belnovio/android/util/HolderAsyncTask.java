/*
 * Runs the holder's action on the AsyncTask background thread and returns null.
 */
package com.belnovio.android.util;

import android.os.AsyncTask;

final class HolderAsyncTask extends AsyncTask {
	final RunnableHolder holder;

	HolderAsyncTask(RunnableHolder holder) {
		this.holder = holder;
	}

	protected final Object doInBackground(Object[] params) {
		holder.action.run();
		return null;
	}
}
