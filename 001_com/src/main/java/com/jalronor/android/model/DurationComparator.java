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
  public final int compare(Object paramObject1, Object paramObject2)
  {
    Downloading dl1 = (Downloading)paramObject1;
    Downloading dl2 = (Downloading)paramObject2;
    if (dl1.duration > dl2.duration) {
      return 1;
    }
    if (dl1.duration < dl2.duration) {
      return -1;
    }
    return 0;
  }
}
