/*
 * Runnable that writes a debug log line, then loads local data and after it channel data through
 * the manager.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;

final class LiveChannelInitTask
  implements Runnable
{
  final LiveChannelManager manager;

  LiveChannelInitTask(LiveChannelManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    Utility.LogD("my", "initData");
    manager.initLocalData();
    manager.initChannelData();
  }
}
