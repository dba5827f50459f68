/*
 * Orders play sources by ascending originalIndex through subtraction; the manager argument is
 * unused.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class LiveChannelIndexComparator
  implements Comparator
{
  LiveChannelIndexComparator(LiveChannelManager manager) {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    PlaySource s1 = (PlaySource)o1;
    PlaySource s2 = (PlaySource)o2;
    if ((s1 != null) && (s2 != null) && ((s1 instanceof LiveChannelSource)) && ((s2 instanceof LiveChannelSource))) {
      return s1.originalIndex - s2.originalIndex;
    }
    // -1 is returned when either side is null or not a LiveChannelSource, in either argument
    // order.
    return -1;
  }
}
