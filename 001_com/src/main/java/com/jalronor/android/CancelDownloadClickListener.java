/*
 * Button handler for the download dialog: it closes the shared download dialog and clears its
 * static reference.
 */
package com.jalronor.android;

import android.view.View;

final class CancelDownloadClickListener implements View.OnClickListener {
	CancelDownloadClickListener() {
	}

	@Override
	public final void onClick(View v) {
		if (NativeLibManager.downloadDialog != null) {
			NativeLibManager.downloadDialog.dismiss();
			NativeLibManager.downloadDialog = null;
		}
	}
}
