/*
 * Finds a web page's title and video address by loading the page in an off-screen WebView, whose
 * script reports back through a JavaScript interface, optionally alongside a cloud parse plugin.
 * Reports arrive through getTitle and getVideoSrc, each followed by checkCompleted, which posts a
 * completion task once enough is known. A timeout task and a settle delay after page load bound
 * the wait. completed reports once to the listener, tears down the WebView and handler, and stores
 * successful results in a map shared by all jobs and keyed by page URL.
 */
package com.belnovio.android.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.common.BrowserLocaljsObject;
import com.belnovio.android.common.BrowserWebClient;
import com.belnovio.android.plugin.PluginFactory;

import java.util.HashMap;
import java.util.Map;

public class VideoUrlParserJob implements BrowserLocaljsObject.BrowserLocaljsObjectDelegate, BrowserWebClient.BrowserWebClientDelegate {
	
	public static final int TIMEOUT_DEFAULT = 30 * 1000; //30s
	
	private final String TAG_LOG = "VideoUrlParser";
	private WebView _webView = null;
	private String _title;
	private String _videoSrc;
	String _currentWebUrl;
	
	private Handler _handler;
	
	private boolean _isCompleted = false;
	private CompletionListener _callback;
	private Context _context;
	private long _startTime = 0;

	private Runnable _destoryCallback;
	
	private int _timeout;
	private Runnable _timeoutCallback;
	
	/**
	 * Shared by every job and never trimmed except by clearCache. Each value maps title, url and
	 * duration.
	 */
	private static Map _cache = new HashMap();
	
	/**
	 * Starts true so that jobs without a plugin parse never wait for one. The cloud-parse run sets
	 * it to false.
	 */
	boolean _isPluginCompleted = true;
	String _videoSrcFromPlugin = null;
	/**
	 * Set by WebViewCompletedTask 5 seconds after the last page finish, which lets the job
	 * complete without having both a title and a source.
	 */
	boolean _isWebViewCompleted = false;
	
	public static void clearCache() {
		_cache.clear();
	}
	
	public VideoUrlParserJob(Context context, String currentWebUrl, CompletionListener callback) {
		_context = context;
		_currentWebUrl = currentWebUrl;
		_callback = callback;
		
		_handler = Utility.getMainHandler();
		_destoryCallback = new WebViewCompletedTask(this);
		_timeoutCallback = new ParseCompletedTask(this);
	}
	
	final void checkCompleted()
	{
		// The plugin's source overrides the page's. Completion needs both a source and a title, or
		// a settled page, and nothing is posted once the handler has been cleared.
		if(_isPluginCompleted && _callback != null && !_isCompleted){
			if(!Utility.stringIsEmpty(_videoSrcFromPlugin)) {
				_videoSrc = _videoSrcFromPlugin;
			}
			if((!Utility.stringIsEmpty(_videoSrc) && !Utility.stringIsEmpty(_title)) || _isWebViewCompleted) {
				if (_handler != null)
					_handler.postAtFrontOfQueue(new JobCompletionRunnable(this));
			}
		}
	}
	
	public void completed() {
		// Teardown runs first and clears the handler, so no later checkCompleted can post again.
		// _isCompleted then guards against a second report.
		destory();
		if(!_isCompleted && _callback != null)
		{
			String duration = String.valueOf(System.currentTimeMillis() - _startTime);
			// Only non-empty sources are cached, so a page that timed out without a source is
			// parsed again next time.
			if(!Utility.stringIsEmpty(_videoSrc))
			{
				Map cache = new HashMap();
				cache.put("title", _title);
				cache.put("url", _videoSrc);
				cache.put("duration", duration);
				_cache.put(_currentWebUrl, cache);
			}
			AnalyticsHelper.onParserCompleted(_videoSrc, _currentWebUrl, 0, duration);
			_callback.OnCompleted(_currentWebUrl, _title, _videoSrc, duration);
			_isCompleted = true;
		}
	}
	
	public void destory()
	{
		if(_webView != null)
		{
			_webView.stopLoading();
			_webView.destroy();
			_webView = null;
		}
		
		if(_handler != null)
		{
			_handler.removeCallbacks(_destoryCallback);
			_handler.removeCallbacks(_timeoutCallback);
			_handler = null;
		}
		_context = null;
		Utility.LogD(TAG_LOG, "destory");
	}

  public void run() {
    run(TIMEOUT_DEFAULT);
  }

  public void run(boolean usePlugin) {
    run(usePlugin, TIMEOUT_DEFAULT);
  }
	
	public void run(int timeout)
  {
    _startTime = System.currentTimeMillis();
    Utility.LogD(TAG_LOG, "cache:" + _cache.size());
		// A cache hit reports the stored values, including the original parse's duration, without
		// loading anything.
		if(_cache.containsKey(_currentWebUrl))
		{
      destory();
      Map cache = (Map)_cache.get(_currentWebUrl);
      if(_callback != null) _callback.OnCompleted(_currentWebUrl, (String)cache.get("title"), (String)cache.get("url"), (String)cache.get("duration"));
      _isCompleted = true;
		}
		else {
			_timeout = timeout;
			// Zero or negative timeouts fall back to 30000 ms.
			if(_timeout <= 0) _timeout = TIMEOUT_DEFAULT;
			// These calls need the handler, so run must happen before destory or completed has
			// cleared it.
			_handler.removeCallbacks(_destoryCallback);
			_handler.removeCallbacks(_timeoutCallback);
			_handler.postDelayed(_timeoutCallback, _timeout);
			_webView = new WebView(_context);
	    _webView.getSettings().setJavaScriptEnabled(true);
	    BrowserWebClient wvc = new BrowserWebClient(this);
	    
	    BrowserLocaljsObject jsObject = new BrowserLocaljsObject(this);
	    // Exposed to the page's JavaScript under the name local_obj.
	    _webView.addJavascriptInterface(jsObject, "local_obj");
	    _webView.setWebViewClient(wvc);
	    String customeUserAgent = BaseSetting.getUserAgent();
		  _webView.getSettings().setUserAgentString(customeUserAgent);
	  	_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	  	_webView.getSettings().setSupportZoom(true);
	  	_webView.getSettings().setBuiltInZoomControls(true);
	    _webView.loadUrl(_currentWebUrl);
		}
    
  }

  public void run(boolean useCloudParse, int timeout)
  {
    // The page load starts first. On a cache hit the plugin parse still starts, but checkCompleted
    // then does nothing because _isCompleted is already set.
    run(timeout);
    if(useCloudParse) {
			_isPluginCompleted = false;
      PluginFactory.single().getParserPlugin().asyncParse2(
        new ParseSourceAdapter(this),
        new PluginParseCallback(this),
        true);
    }
  }
	
	@Override
	public void handleMoliVideoUrl(String title, String videoUrl, String pageUrl) {
		
	}

	@Override
	public void getTitle(String title) {
		this._title = title;
		Utility.LogD(TAG_LOG, "getTitle: " + title);
		checkCompleted();
	}

	@Override
	public void getVideoSrc(String video_src) {

		this._videoSrc = video_src;
		Utility.LogD(TAG_LOG, "getVideoSrc: " + video_src);
		checkCompleted();
	}

	@Override
	public void showNetworkInfo() {
		
	}

	@Override
	public void play(String title, String url, String episodes) {
		
	}

	@Override
	public void addHistoryClicked() {
		
	}

	@Override
	public void onPageStarted(String url) {
		Utility.LogD(TAG_LOG, "onPageStarted: " + url);
		// Each new page start cancels the pending settle task, so the 5-second wait restarts from
		// the latest page finish.
		if (_handler != null)
			_handler.removeCallbacks(_destoryCallback);
	}

	@Override
	public void onPageFinished(String url) {
		Utility.LogD(TAG_LOG, "onPageFinished: " + url);
		if (_handler != null)
			_handler.postDelayed(_destoryCallback, 5 * 1000);
	}
}
