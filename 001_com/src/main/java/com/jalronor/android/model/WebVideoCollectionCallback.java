/*
 * Handles the completion of an asynchronous request that loads a WebVideoItemCollection for a
 * given WebVideoCollection. On success it carries the previous item collection's order onto the
 * new one, stores the new one in the collection and passes it to the listener. A null response, a
 * response of another type or a request error reaches the listener as an error.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;

final class WebVideoCollectionCallback implements AsyncRequest {
    final WebVideoContext context;
    final WebVideoContext.OnLoadContextListener listener;
    final WebVideoCollection collection;

    WebVideoCollectionCallback(WebVideoContext context, WebVideoContext.OnLoadContextListener listener, WebVideoCollection collection) {
        this.context = context;
        this.listener = listener;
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
            if (collection != null) {
                if (collection.getCollection() != null) {
                    // Copying the order before replacing keeps the ordering already set on this
                    // collection; when there was no previous item collection, the new object's own
                    // order stays.
                    wvc.setOrder(collection.getCollection().getOrder());
                }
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
