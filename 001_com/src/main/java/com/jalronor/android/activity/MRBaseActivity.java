package com.jalronor.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belnovio.android.util.Utility;

/**
 * Base of the app's screens: registers itself in Utility's context list, and owns the handler,
 * the toast, the dialog and one loading indicator that both show/hideLoading and
 * show/hideProgress drive from any thread.
 */
public class MRBaseActivity extends Activity {
	public Handler handler = null;
	Toast toast = null;
	Dialog dialog = null;
	private ProgressBar loadingView = null;
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new MainHandler(this);
		Utility.addContext(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The resumed screen becomes the current context.
		Utility.addContext(this);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		Utility.removeContext(this);
		super.onDestroy();
	}

	protected void handleMessage(Message msg) {
	}

	// Called when the shared data changed; a screen that shows such data reloads it here.
	protected void onRefreshData() {
	}

	static void refreshData(MRBaseActivity activity) {
		if (!activity.isActivityInvalid()) {
			activity.onRefreshData();
		}
	}

	static void onDismissed(MRBaseActivity activity) {
		activity.dialog = null;
	}

	public final boolean isActivityInvalid() {
		return destroyed || isFinishing();
	}

	public final void closeDialogs() {
		Utility.runInUIThread(new DismissDialogTask(this));
	}

	public void showToast(String text) {
		Utility.runInUIThread(new ShowToastTask(this, text));
	}

	public void showMessage(String message) {
		showToast(message);
	}

	private void setLoadingVisible(final boolean visible) {
		Utility.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (isActivityInvalid()) {
					return;
				}
				if (loadingView == null) {
					if (!visible) {
						return;
					}
					loadingView = new ProgressBar(MRBaseActivity.this);
					addContentView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				}
				loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void showLoading() {
		setLoadingVisible(true);
	}

	public void hideLoading() {
		setLoadingVisible(false);
	}

	public void showProgress() {
		setLoadingVisible(true);
	}

	public void hideProgress() {
		setLoadingVisible(false);
	}
}
