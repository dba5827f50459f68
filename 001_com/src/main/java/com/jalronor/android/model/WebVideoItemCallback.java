/*
 * Handles the completion of an asynchronous request that loads a WebVideoItemCollection on behalf
 * of a WebVideoInfo. A successful result takes its order from the item collection the info
 * currently holds, is stored in the given WebVideoCollection when one was passed, and is then
 * handed to the listener. Null results, results of another type and request errors reach the
 * listener as errors.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;

final class WebVideoItemCallback implements AsyncRequest {
    final WebVideoContext context;
    final WebVideoContext.OnLoadContextListener listener;
    final WebVideoInfo info;
    final WebVideoCollection collection;

    WebVideoItemCallback(WebVideoContext context, WebVideoContext.OnLoadContextListener listener, WebVideoInfo info, WebVideoCollection collection) {
        this.context = context;
        this.listener = listener;
        this.info = info;
        this.collection = collection;
    }
    
    @Override
    public final void RequestComplete(Object tag, Object result) {
        if (result == null) {
            if (listener != null)
                listener.OnLoadError(6, "requet webvideo item null");
        }
        else if (result instanceof WebVideoItemCollection) {
            WebVideoItemCollection wvc = (WebVideoItemCollection) result;
            // The order is read through the info's collection rather than the collection field, so
            // the two may be different objects; each link in that chain is null-checked.
            if (info != null && info.getWebVideoCollection() !=null 
                && info.getWebVideoCollection().getCollection() != null) {
                wvc.setOrder(info.getWebVideoCollection().getCollection().getOrder());
            }
            if (collection != null) {
                collection.setCollection(wvc);
            }
            if (listener != null)
                listener.OnLoadSuccess(wvc);
        }
        else {
            if (listener != null)
                listener.OnLoadError(2, "object not instance of  webvideo item");
        }
    }

    @Override
    public final void RequestError(Object tag, int errorCode, String errorString) {
        if (listener != null)
            listener.OnLoadError(errorCode, errorString);
    }
}
