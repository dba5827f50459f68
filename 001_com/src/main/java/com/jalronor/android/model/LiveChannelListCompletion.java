/*
 * Runnable posted to the UI thread after a successful source reply; it increments the callback's
 * times counter and hands over the parsed list.
 */
package com.jalronor.android.model;

import java.util.ArrayList;

final class LiveChannelListCompletion
  implements Runnable
{
  final LiveChannelSourceRequest request;
  final ArrayList list;

  LiveChannelListCompletion(LiveChannelSourceRequest request, ArrayList list)
  {
    this.request = request;
    this.list = list;
  }
  
  @Override
  public final void run()
  {
    request.callback.times += 1;
    request.callback.onCompleted(list);
  }
}
