package com.jalronor.android.model;

/**
 * Answers from the manager's cache without a request, still incrementing times first.
 */
final class LiveChannelSourceTask
  implements Runnable
{
  final LiveChannelManager manager;
  final LiveChannelSourceCallback callback;

  LiveChannelSourceTask(LiveChannelManager paramLiveChannelManager, LiveChannelSourceCallback paramLiveChannelSourceCallback)
  {
    manager = paramLiveChannelManager;
    callback = paramLiveChannelSourceCallback;
  }
  
  @Override
  public final void run()
  {
    callback.times += 1;
    callback.onCompleted(manager.getCachedSource(callback.channelId));
  }
}
