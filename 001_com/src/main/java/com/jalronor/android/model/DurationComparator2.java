/*
 * Orders FileItem objects by ascending Duration, returning -1, 0 or 1 from explicit comparisons
 * instead of a difference.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class DurationComparator2
  implements Comparator
{
  DurationComparator2() {}
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    FileItem f1 = (FileItem)o1;
    FileItem f2 = (FileItem)o2;
    if (f1.Duration > f2.Duration) {
      return 1;
    }
    if (f1.Duration < f2.Duration) {
      return -1;
    }
    return 0;
  }
}
