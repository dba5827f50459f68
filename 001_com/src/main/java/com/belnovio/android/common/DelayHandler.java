package com.belnovio.android.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

/**
 * On the UI thread, pauses and mutes the first video of the page a PageLoadCheckTask names.
 */
final class DelayHandler extends Handler {
	DelayHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!(msg.obj instanceof PageLoadCheckTask))
			return;
		PageLoadCheckTask task = (PageLoadCheckTask) msg.obj;
		WebView view = task.view;
		try {
			if (task.client.isVideoSite(view.getUrl()))
				view.loadUrl("javascript:(" + BrowserWebClient._disableAutoPlayVideoJs + ")();");
		} catch (Throwable e) {
		}
	}
}
