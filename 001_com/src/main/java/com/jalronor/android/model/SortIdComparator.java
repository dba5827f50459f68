/*
 * Orders WebVideoSource items by sort id, ascending when the flag is true and descending
 * otherwise; equal ids compare as 0 either way.
 */
package com.jalronor.android.model;

import java.util.Comparator;

final class SortIdComparator
  implements Comparator
{
  final boolean ascending;

  SortIdComparator(boolean ascending)
  {
    this.ascending = ascending;
  }
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    WebVideoSource s1 = (WebVideoSource)o1;
    WebVideoSource s2 = (WebVideoSource)o2;
    if (ascending)
    {
      if (s1.getSortId() > s2.getSortId()) {
        return 1;
      }
      if (s1.getSortId() < s2.getSortId()) {
        return -1;
      }
    }
    else
    {
      // Descending just swaps the signs: sort ids 3 and 5 give 1 here, so 5 sorts before 3.
      if (s1.getSortId() > s2.getSortId()) {
        return -1;
      }
      if (s1.getSortId() < s2.getSortId()) {
        return 1;
      }
    }
    return 0;
  }
}
