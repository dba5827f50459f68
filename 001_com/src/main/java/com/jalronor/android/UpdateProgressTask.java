/*
 * A UI-thread refresh of the download dialog that shows the latest reported speed and sets the bar
 * to the mean progress over all libraries in progressMap.
 */
package com.jalronor.android;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.moliexercise.android.R;

final class UpdateProgressTask implements Runnable {
	final float speed;

	UpdateProgressTask(float speedPerSecond) {
		super();
		this.speed = speedPerSecond;
	}

	@Override
	public final void run() {
		// LibCompletionListener empties progressMap under this lock on a download thread.
		synchronized (NativeLibManager.lock) {
			if (NativeLibManager.downloadDialog != null
					&& NativeLibManager.progressMap.size() > 0) {
				final TextView textView = (TextView) NativeLibManager.downloadDialog
						.findView(R.id.DialogContentText);
				final ProgressBar progressBar = (ProgressBar) NativeLibManager.downloadDialog
						.findView(R.id.DialogProgressBar);
				if (textView != null) {
					// The speed is shown with one decimal, e.g. 12.34 becomes "12.3 KB/s".
					textView.setText(String.format("%.1f KB/s", this.speed));
				}

				if (progressBar != null) {
					int progress = 0;
					for (Integer pro : NativeLibManager.progressMap
							.values()) {
						progress += pro;
					}
					// Integer average: ffmpeg at 100 and anchor3jni at 45 give 145 / 2 = 72. The
					// size check above keeps the divisor non-zero.
					progressBar
							.setProgress(progress / NativeLibManager.progressMap
									.size());
				}
			}
		}
	}
}
