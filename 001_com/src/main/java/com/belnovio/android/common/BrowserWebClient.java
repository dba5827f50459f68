package com.belnovio.android.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnovio.android.util.UrlParamParser;
import com.belnovio.android.util.Utility;

import java.net.URL;
import java.util.Map;
import java.util.Timer;

public final class BrowserWebClient extends WebViewClient {

    public interface BrowserWebClientDelegate {
        void handleMoliVideoUrl(String title, String videoUrl, String pageUrl);

        void showNetworkInfo();

        void onPageStarted(String url);

        void onPageFinished(String url);
    }

    static Handler delayHandler = new DelayHandler();
    /**
     * Set by every shouldOverrideUrlLoading call and cleared only by reset, so callers can tell
     * whether any navigation passed through this client.
     */
    private boolean _urlLoadingExecuted = false;
    public final boolean getIsUrlLoadingExecuted() {
        return _urlLoadingExecuted;
    }
    private BrowserWebClientDelegate _delegate;
    private final Timer _pageLoadTimer = new Timer(true);

    static final String _disableAutoPlayVideoJs = "function(){if(document.getElementsByTagName('video').length > 0 ){var v = document.getElementsByTagName('video')[0];v.removeAttribute('autoplay');v.muted = true;v.volume = 0;v.pause();}}";

    final boolean isVideoSite(String url) {
        return true;
    }

    public BrowserWebClient(BrowserWebClientDelegate delegate) {
        _delegate = delegate;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean intercepted;
        if (Utility.checkRealNetwork()) {
            intercepted = false;
            // moli:// links are handled by the app and never loaded by the WebView
            if (url.startsWith("moli://")) {
                try {
                    url = url.replace("moli://", "http://");
                    URL urlObj = new URL(url);
                    if (urlObj.getHost().contains("download")) {
                        Map<String, String> params = UrlParamParser.parse(urlObj, "UTF-8");
                        String title = params.get("title");
                        String videoUrl = params.get("videoUrl");
                        String pageUrl = params.get("pageUrl");
                        // A missing or empty pageUrl falls back to the page the WebView is
                        // currently showing.
                        if (pageUrl == null || pageUrl.length() == 0)
                            pageUrl = view.getUrl();
                        if (_delegate != null)
                            _delegate.handleMoliVideoUrl(title, videoUrl, pageUrl);
                    }
                } catch (Exception e) {
                }
                intercepted = true;
            }
        } else {
            if (_delegate != null)
                _delegate.showNetworkInfo();
            intercepted = true;
        }
        _urlLoadingExecuted = true;
        return intercepted;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Utility.LogD("WebView", "onPageFinished ");
        if (isVideoSite(url)) {
            // Each loadUrl runs a javascript: snippet that relies on an object exposed to the page
            // as window.local_obj.
            view.loadUrl("javascript:window.local_obj.htmlLength(document.body.innerHTML.length);");
            view.loadUrl("javascript:window.local_obj.getReferrer(document.referrer);");
            view.loadUrl("javascript:window.local_obj.getTitle(document.title);");
            view.loadUrl("javascript:var s=document.createElement('script');s.src='" + BaseSetting.getMoliVideoWebJS()
                    + "';document.body.appendChild(s);");
        }
        super.onPageFinished(view, url);
        _delegate.onPageFinished(url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Utility.LogD("WebView", "onPageStarted");
        super.onPageStarted(view, url, favicon);

        _delegate.onPageStarted(url);

        PageLoadCheckTask task = new PageLoadCheckTask(this, view);
        // One shared Timer is used for all page starts, and the check runs once after 1000 ms.
        _pageLoadTimer.schedule(task, 1 * 1000);
    }
    
    /**
     * Clears the navigation flag so that the next shouldOverrideUrlLoading call can be detected
     * again.
     */
    public final void reset(){
        _urlLoadingExecuted = false;
    }
    
}
