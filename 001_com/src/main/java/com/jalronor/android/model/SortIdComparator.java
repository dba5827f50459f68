package com.jalronor.android.model;

import java.util.Comparator;

/**
 * Orders WebVideoSource items by getSortId, ascending or descending as the flag says.
 */
final class SortIdComparator
  implements Comparator
{
  final boolean ascending;

  SortIdComparator(boolean paramBoolean)
  {
    ascending = paramBoolean;
  }
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    paramObject1 = (WebVideoSource)paramObject1;
    paramObject2 = (WebVideoSource)paramObject2;
    if (ascending)
    {
      if (((WebVideoSource)paramObject1).getSortId() > ((WebVideoSource)paramObject2).getSortId()) {
        return 1;
      }
      if (((WebVideoSource)paramObject1).getSortId() < ((WebVideoSource)paramObject2).getSortId()) {
        return -1;
      }
    }
    else
    {
      if (((WebVideoSource)paramObject1).getSortId() > ((WebVideoSource)paramObject2).getSortId()) {
        return -1;
      }
      if (((WebVideoSource)paramObject1).getSortId() < ((WebVideoSource)paramObject2).getSortId()) {
        return 1;
      }
    }
    // Equal sort ids compare as 0 in both directions.
    return 0;
  }
}
