package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders sources by vd, highest first, then by priority, lowest first.
 */
final class LiveChannelVdComparator
  implements Comparator
{
  LiveChannelVdComparator(LiveChannel paramLiveChannel) {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (PlaySource)paramObject1;
    paramObject2 = (PlaySource)paramObject2;
    if (((PlaySource)paramObject1).vd > ((PlaySource)paramObject2).vd) {
      return -1;
    }
    if (((PlaySource)paramObject1).vd < ((PlaySource)paramObject2).vd) {
      return 1;
    }
    // The priority step casts both sources to LiveChannelSource, so every element must be one.
    if (((LiveChannelSource)paramObject1).priority < ((LiveChannelSource)paramObject2).priority) {
      return -1;
    }
    if (((LiveChannelSource)paramObject1).priority > ((LiveChannelSource)paramObject2).priority) {
      return 1;
    }
    return 0;
  }
}
