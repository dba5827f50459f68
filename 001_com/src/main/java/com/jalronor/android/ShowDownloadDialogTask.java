/*
 * Shows the download progress dialog when a context exists and stores it in
 * NativeLibManager.downloadDialog. It then starts the download chain even if no dialog could be
 * shown.
 */
package com.jalronor.android;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class ShowDownloadDialogTask implements Runnable {
	ShowDownloadDialogTask() {
	}

	@Override
	public final void run() {
		if (Utility.getCurrentContext() != null) {
			Utility.showDialog((NativeLibManager.downloadDialog = new ButtonDialog(
					Utility.getCurrentContext(),
					R.layout.dialog_download_layout)).setButtonWithText(
					R.id.DialogButton1, R.string.downloadinbackground,
					new CancelDownloadClickListener()).showDialog(null, false));
		}
		NativeLibManager.startDownloadTask();
	}
}
