package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders FileItems by Duration, shortest first; equal durations compare as 0.
 */
final class DurationComparator2
  implements Comparator
{
  DurationComparator2() {}
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (FileItem)paramObject1;
    paramObject2 = (FileItem)paramObject2;
    if (((FileItem)paramObject1).Duration > ((FileItem)paramObject2).Duration) {
      return 1;
    }
    if (((FileItem)paramObject1).Duration < ((FileItem)paramObject2).Duration) {
      return -1;
    }
    return 0;
  }
}
