package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders Downloading items by play time, most recently played first; a missing time counts as 0.
 */
final class PlayTimeComparator
  implements Comparator
{
  PlayTimeComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    Downloading dl1 = (Downloading)o1;
    Downloading dl2 = (Downloading)o2;
    long t1 = dl1.playTime == null ? 0 : dl1.playTime.getTime();
    long t2 = dl2.playTime == null ? 0 : dl2.playTime.getTime();
    if (t1 < t2) {
      return 1;
    }
    if (t1 > t2) {
      return -1;
    }
    return 0;
  }
}
