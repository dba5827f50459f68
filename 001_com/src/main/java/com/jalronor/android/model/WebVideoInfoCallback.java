/*
 * Handles the completion of an asynchronous WebVideoInfo request. A WebVideoInfo result goes to
 * the listener unchanged, while a null result, a result of another type or a request error is
 * reported through OnLoadError. Every listener call is skipped when no listener was given.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;

final class WebVideoInfoCallback implements AsyncRequest {
    final WebVideoContext context;
    final WebVideoContext.OnLoadContextListener listener;

    WebVideoInfoCallback(WebVideoContext context, WebVideoContext.OnLoadContextListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public final void RequestComplete(Object tag, Object result) {
        if (result == null) {
            if (listener != null)
                listener.OnLoadError(6, "requet WebVideoInfo null");
        }
        else if (result instanceof WebVideoInfo) {
            // The result is passed on as a plain Object, so the listener has to cast it.
            if (listener != null)
                listener.OnLoadSuccess(result);
        }
        else {
            if (listener != null)
                listener.OnLoadError(2, "object not instance of  WebVideoInfo");
        }
    }

    @Override
    public final void RequestError(Object tag, int errorCode, String errorString) {
        if (listener != null)
            listener.OnLoadError(errorCode, errorString);
    }
}
