package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders live channel sources by originalIndex, smallest first; equal indexes compare as 0.
 */
final class LiveChannelOriginalIndexComparator
  implements Comparator
{
  LiveChannelOriginalIndexComparator(LiveChannel paramLiveChannel) {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (PlaySource)paramObject1;
    paramObject2 = (PlaySource)paramObject2;
    if ((paramObject1 != null) && (paramObject2 != null) && ((paramObject1 instanceof LiveChannelSource)) && ((paramObject2 instanceof LiveChannelSource)))
    {
      if (((LiveChannelSource)paramObject1).originalIndex < ((LiveChannelSource)paramObject2).originalIndex) {
        return -1;
      }
      if (((LiveChannelSource)paramObject1).originalIndex > ((LiveChannelSource)paramObject2).originalIndex) {
        return 1;
      }
      return 0;
    }
    return -1;
  }
}
