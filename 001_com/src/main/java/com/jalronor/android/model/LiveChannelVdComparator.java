/*
 * Orders sources by descending vd, then by ascending priority; for example vd 2 precedes vd 1, and
 * at equal vd priority 0 precedes 1.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class LiveChannelVdComparator
  implements Comparator
{
  LiveChannelVdComparator(LiveChannel channel) {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    PlaySource s1 = (PlaySource)o1;
    PlaySource s2 = (PlaySource)o2;
    if (s1.vd > s2.vd) {
      return -1;
    }
    if (s1.vd < s2.vd) {
      return 1;
    }
    // These casts have no type check, so every element must be a LiveChannelSource.
    if (((LiveChannelSource)s1).priority < ((LiveChannelSource)s2).priority) {
      return -1;
    }
    if (((LiveChannelSource)s1).priority > ((LiveChannelSource)s2).priority) {
      return 1;
    }
    return 0;
  }
}
