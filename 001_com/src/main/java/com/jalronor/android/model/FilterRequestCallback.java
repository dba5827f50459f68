/*
 * Receives the asynchronous reply for a filter request of one type and reports the outcome to a
 * listener that may be null.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;

import java.util.ArrayList;

/**
 * Handles a filter request reply: an ArrayList result becomes the filter condition stored for
 * its type and is then passed to the listener.
 */
final class FilterRequestCallback
  implements AsyncRequest
{
  final WebVideoContext context;
  final WebVideoContext.OnLoadContextListener listener;
  /**
   * Filter type under which a successful result is stored in the context.
   */
  final int type;

  FilterRequestCallback(WebVideoContext context, WebVideoContext.OnLoadContextListener listener, int type)
  {
    this.context = context;
    this.listener = listener;
    this.type = type;
  }
  
  @Override
  public final void RequestComplete(Object tag, Object result)
  {
    // A null result is reported as error code 6, and a result that is not an ArrayList as code 2.
    if (result == null)
    {
      if (listener != null) {
        listener.OnLoadError(6, "requet webvideo filter null");
      }
      return;
    }
    if ((result instanceof ArrayList))
    {
      ArrayList conditions = (ArrayList)result;
      // Stored before the listener runs, so the listener already sees the new condition in the
      // context.
      context.setCurrentFilterCondition(type, conditions);
      if (listener != null) {
        listener.OnLoadSuccess(conditions);
      }
      return;
    }
    if (listener != null) {
      listener.OnLoadError(2, "object not instance of  webvideo filter");
    }
  }
  
  @Override
  public final void RequestError(Object tag, int errorCode, String errorString)
  {
    // Transport errors pass the request's own code and message straight through.
    if (listener != null) {
      listener.OnLoadError(errorCode, errorString);
    }
  }
}
