package com.belnovio.android.common;

import android.webkit.JavascriptInterface;

import com.belnovio.android.util.Utility;

/**
 * The page's window.local_obj: the scripts BrowserWebClient loads report through it, and it
 * hands the findings to its delegate.
 */
public final class BrowserLocaljsObject {

	public interface BrowserLocaljsObjectDelegate {
		void getTitle(String title);

		void getVideoSrc(String videoSrc);

		void play(String title, String url, String episodes);

		void addHistoryClicked();
	}

	private final BrowserLocaljsObjectDelegate _delegate;

	public BrowserLocaljsObject(BrowserLocaljsObjectDelegate delegate) {
		_delegate = delegate;
	}

	@JavascriptInterface
	public final void htmlLength(int length) {
		Utility.LogD("WebView", "htmlLength: " + length);
	}

	@JavascriptInterface
	public final void getReferrer(String referrer) {
		Utility.LogD("WebView", "getReferrer: " + referrer);
	}

	@JavascriptInterface
	public final void getTitle(String title) {
		if (_delegate != null)
			_delegate.getTitle(title);
	}

	@JavascriptInterface
	public final void getVideoSrc(String videoSrc) {
		if (_delegate != null)
			_delegate.getVideoSrc(videoSrc);
	}

	@JavascriptInterface
	public final void play(String title, String url, String episodes) {
		if (_delegate != null)
			_delegate.play(title, url, episodes);
	}

	@JavascriptInterface
	public final void addHistoryClicked() {
		if (_delegate != null)
			_delegate.addHistoryClicked();
	}
}
