/*
 * A UI-thread task run after a sync with no errors; it closes the shared download dialog and
 * clears its reference.
 */
package com.jalronor.android;

final class DismissProgressDialogTask implements Runnable {
	DismissProgressDialogTask() {
	}

	@Override
	public final void run() {
		if (NativeLibManager.downloadDialog != null) {
			NativeLibManager.downloadDialog.dismiss();
			NativeLibManager.downloadDialog = null;
		}
	}
}
