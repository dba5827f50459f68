package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders Downloading items by duration, shortest first.
 */
final class DurationComparator
  implements Comparator
{
  DurationComparator() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    Downloading dl1 = (Downloading)o1;
    Downloading dl2 = (Downloading)o2;
    if (dl1.duration > dl2.duration) {
      return 1;
    }
    if (dl1.duration < dl2.duration) {
      return -1;
    }
    return 0;
  }
}
