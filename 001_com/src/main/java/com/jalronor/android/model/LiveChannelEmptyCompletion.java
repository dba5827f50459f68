/*
 * Runnable posted to the UI thread when a source reply yields nothing; it counts the attempt and
 * completes with null.
 */
package com.jalronor.android.model;

final class LiveChannelEmptyCompletion
  implements Runnable
{
  final LiveChannelSourceRequest request;

  LiveChannelEmptyCompletion(LiveChannelSourceRequest request)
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
