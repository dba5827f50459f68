package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders sources by originalIndex, smallest first, by subtracting the two indexes.
 */
final class LiveChannelIndexComparator
  implements Comparator
{
  LiveChannelIndexComparator(LiveChannelManager paramLiveChannelManager) {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (PlaySource)paramObject1;
    paramObject2 = (PlaySource)paramObject2;
    if ((paramObject1 != null) && (paramObject2 != null) && ((paramObject1 instanceof LiveChannelSource)) && ((paramObject2 instanceof LiveChannelSource))) {
      return ((PlaySource)paramObject1).originalIndex - ((PlaySource)paramObject2).originalIndex;
    }
    return -1;
  }
}
