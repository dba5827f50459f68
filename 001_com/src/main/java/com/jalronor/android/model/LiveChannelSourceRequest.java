/*
 * Handles the reply to a live channel source request: a String body is parsed into sources, cached
 * per channel and delivered, and every other outcome completes the callback with null. Each path
 * hands its result to the UI thread through a completion Runnable, which also increments the
 * callback's times counter.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;

final class LiveChannelSourceRequest
  implements AsyncRequest
{
  final LiveChannelManager manager;
  final LiveChannelSourceCallback callback;

  LiveChannelSourceRequest(LiveChannelManager manager, LiveChannelSourceCallback callback)
  {
    this.manager = manager;
    this.callback = callback;
  }
  
  @Override
  public final void RequestComplete(Object tag, Object result)
  {
    try
    {
      if ((result != null) && ((result instanceof String)))
      {
        ArrayList sources = manager.parseSources((String)result);
        // An empty list or a missing cache falls through to the empty completion below.
        if ((sources.size() > 0) && (manager.sourceCache != null))
        {
          if ((manager.upTimes != null) && (callback != null) && (callback.channelId != null) && (callback.channelId.length() > 0)) {
            manager.upTimes.put(callback.channelId, Long.valueOf(System.currentTimeMillis()));
          }
          // The cache lifetime is the livesource_interval setting in seconds, defaulting to 60, so
          // 60 becomes 60000 ms.
          manager.sourceCache.put(callback.channelId, sources, ServerSettings.getConfigInt("livesource_interval", 60) * 1000L);
          Utility.runInUIThread(new LiveChannelListCompletion(this, sources));
          return;
        }
      }
    }
    catch (Exception e) {}
    // Also reached after any parsing exception, since that exception is swallowed.
    Utility.runInUIThread(new LiveChannelEmptyCompletion(this));
  }
  
  @Override
  public final void RequestError(Object tag, int errorCode, String errorString)
  {
    Utility.runInUIThread(new LiveChannelErrorCompletion(this));
  }
}
