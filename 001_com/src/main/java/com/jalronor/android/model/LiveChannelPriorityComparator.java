/*
 * Orders live channel sources by ascending priority, so a smaller priority value sorts first; the
 * channel argument is ignored.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class LiveChannelPriorityComparator
  implements Comparator
{
  LiveChannelPriorityComparator(LiveChannel channel) {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    PlaySource s1 = (PlaySource)o1;
    PlaySource s2 = (PlaySource)o2;
    if ((s1 != null) && (s2 != null) && ((s1 instanceof LiveChannelSource)) && ((s2 instanceof LiveChannelSource)))
    {
      if (((LiveChannelSource)s1).priority < ((LiveChannelSource)s2).priority) {
        return -1;
      }
      if (((LiveChannelSource)s1).priority > ((LiveChannelSource)s2).priority) {
        return 1;
      }
      return 0;
    }
    // A null or non-LiveChannelSource operand gives -1 in either argument order, never 0 or 1.
    return -1;
  }
}
