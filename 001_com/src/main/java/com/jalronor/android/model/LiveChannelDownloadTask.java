/*
 * Runnable that makes the manager download live channel data, passing true to downloadLiveChannel.
 */
package com.jalronor.android.model;

final class LiveChannelDownloadTask
  implements Runnable
{
  final LiveChannelManager manager;

  LiveChannelDownloadTask(LiveChannelManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    manager.downloadLiveChannel(true);
  }
}
