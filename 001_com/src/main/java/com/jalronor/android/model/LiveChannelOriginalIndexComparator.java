/*
 * Orders live channel sources by ascending originalIndex using explicit comparisons rather than
 * subtraction; the channel argument is ignored.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class LiveChannelOriginalIndexComparator
  implements Comparator
{
  LiveChannelOriginalIndexComparator(LiveChannel channel) {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    PlaySource s1 = (PlaySource)o1;
    PlaySource s2 = (PlaySource)o2;
    if ((s1 != null) && (s2 != null) && ((s1 instanceof LiveChannelSource)) && ((s2 instanceof LiveChannelSource)))
    {
      if (s1.originalIndex < s2.originalIndex) {
        return -1;
      }
      if (s1.originalIndex > s2.originalIndex) {
        return 1;
      }
      return 0;
    }
    // When either side is null or not a LiveChannelSource the result is -1 in both orders, so such
    // a pair never compares equal.
    return -1;
  }
}
