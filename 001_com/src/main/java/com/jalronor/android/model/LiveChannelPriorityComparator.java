package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders live channel sources by priority, lowest value first; equal priorities compare as 0.
 */
final class LiveChannelPriorityComparator
  implements Comparator
{
  LiveChannelPriorityComparator(LiveChannel paramLiveChannel) {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (PlaySource)paramObject1;
    paramObject2 = (PlaySource)paramObject2;
    if ((paramObject1 != null) && (paramObject2 != null) && ((paramObject1 instanceof LiveChannelSource)) && ((paramObject2 instanceof LiveChannelSource)))
    {
      if (((LiveChannelSource)paramObject1).priority < ((LiveChannelSource)paramObject2).priority) {
        return -1;
      }
      if (((LiveChannelSource)paramObject1).priority > ((LiveChannelSource)paramObject2).priority) {
        return 1;
      }
      return 0;
    }
    return -1;
  }
}
