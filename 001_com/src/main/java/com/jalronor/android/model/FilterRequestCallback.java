package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;

import java.util.ArrayList;

/**
 * Handles a filter request reply: an ArrayList result becomes the filter condition stored at index
 * and is then passed to the listener.
 */
final class FilterRequestCallback
  implements AsyncRequest
{
  final WebVideoContext context;
  final WebVideoContext.OnLoadContextListener listener;
  final int index;

  FilterRequestCallback(WebVideoContext paramWebVideoContext, WebVideoContext.OnLoadContextListener paramOnLoadContextListener, int paramInt)
  {
    context = paramWebVideoContext;
    listener = paramOnLoadContextListener;
    index = paramInt;
  }
  
  @Override
  public final void RequestComplete(Object paramObject1, Object paramObject2)
  {
    // A null reply reports error code 6, and any other non-list reply reports code 2.
    if (paramObject2 == null)
    {
      if (listener != null) {
        listener.OnLoadError(6, "requet webvideo filter null");
      }
      return;
    }
    if ((paramObject2 instanceof ArrayList))
    {
      paramObject1 = (ArrayList)paramObject2;
      context.setCurrentFilterCondition(index, (ArrayList)paramObject1);
      if (listener != null) {
        listener.OnLoadSuccess(paramObject1);
      }
      return;
    }
    if (listener != null) {
      listener.OnLoadError(2, "object not instance of  webvideo filter");
    }
  }
  
  @Override
  public final void RequestError(Object paramObject, int paramInt, String paramString)
  {
    if (listener != null) {
      listener.OnLoadError(paramInt, paramString);
    }
  }
}
