/*
 * Runnable that completes the callback with the manager's cached sources for its channel id, after
 * incrementing the callback's times counter.
 */
package com.jalronor.android.model;

final class LiveChannelSourceTask
  implements Runnable
{
  final LiveChannelManager manager;
  final LiveChannelSourceCallback callback;

  LiveChannelSourceTask(LiveChannelManager manager, LiveChannelSourceCallback callback)
  {
    this.manager = manager;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    callback.times += 1;
    callback.onCompleted(manager.getCachedSource(callback.channelId));
  }
}
