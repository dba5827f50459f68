/*
 * Runnable posted to the UI thread on a request error; it increments the callback's times counter
 * and completes with null.
 */
package com.jalronor.android.model;

final class LiveChannelErrorCompletion
  implements Runnable
{
  final LiveChannelSourceRequest request;

  LiveChannelErrorCompletion(LiveChannelSourceRequest request)
  {
    this.request = request;
  }
  
  @Override
  public final void run()
  {
    request.callback.times += 1;
    request.callback.onCompleted(null);
  }
}
